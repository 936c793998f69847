/*
 * Edits a mutable ARGB copy of a cut-out through a Canvas bound to it, so every brush, lasso and
 * colour step writes straight into the displayed pixels. onTouchEvent dispatches on mode: erase
 * and restore stroke along the finger, lasso builds a path and clears on release, and auto samples
 * the colour under the finger and clears similar pixels in autoClear. Before each change
 * saveUndo() pushes a full copy onto undoList, and undo and redo move bitmaps between the two
 * lists through step(). The shader view and both listeners must be set before the first touch,
 * because onTouchEvent and saveUndo call them directly.
 */
package studio.lanrevel.Erase.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import studio.lanrevel.Erase.ActivityEraser;

/**
 * Shows the cut-out at its own size and edits it with the finger. Modes: 0 nothing, 1 erase,
 * 2 auto (colour threshold), 3 lasso, 4 restore. Every change keeps a copy of the bitmap before
 * it as one undo step.
 */
public class DrawingView extends View {
    public ProgressDialog pd;
    private Bitmap bitmap;
    /**
     * Bound to bitmap and replaced together with it in setBitmap, so strokes never land in a
     * stored undo copy.
     */
    private Canvas canvas;
    /**
     * Values are as listed in the class comment; 0 makes onTouchEvent ignore touches.
     */
    private int mode;
    /**
     * touchClear gates all touch handling; insideCut clears inside rather than outside the lasso;
     * rectBrush makes the brush square; touching is true from down to up and turns on the outlines
     * and the loupe.
     */
    private boolean touchClear, insideCut, rectBrush, touching;
    /**
     * offset and radius are in screen pixels, with radius the full brush width; threshold is the
     * colour distance used by auto.
     */
    private int offset, radius = 20, threshold = 30;
    /**
     * scale is the parent's zoom; lastX and lastY hold the previous brush point in bitmap pixels,
     * used to join move segments.
     */
    private float scale = 1, lastX, lastY;
    /**
     * Open lasso path while drawing in mode 3, null otherwise; null also keeps drawOutlines from
     * drawing it.
     */
    private Path lasso;
    // Brush point of the last auto step while it is the latest change, else null.
    private Point lastAuto;
    /**
     * Each entry is a full bitmap copy, so every change costs one bitmap of memory.
     */
    private final ArrayList<Bitmap> undoList = new ArrayList<>();
    private final ArrayList<Bitmap> redoList = new ArrayList<>();
    private ShaderView shaderView;
    private UndoRedoListener undoRedoListener;
    private ActionListener actionListener;

    public interface UndoRedoListener {
        void enableUndo(boolean enable, int count);

        void enableRedo(boolean enable, int count);
    }

    public interface ActionListener {
        void onActionCompleted(int action);

        void onAction(int action);
    }

    public DrawingView(Context context) {
        super(context);
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Copied as mutable ARGB_8888 because a Canvas needs a mutable bitmap, and the caller's
        // bitmap is left unchanged.
        setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        // The measured size depends on the bitmap, so layout has to run again.
        requestLayout();
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.canvas = new Canvas(bitmap);
        invalidate();
    }

    public Bitmap getFinalBitmap() {
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The view is exactly the bitmap's size, so touch coordinates map one to one onto
            // pixels.
            setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        if (bitmap == null) {
            return;
        }
        c.drawBitmap(bitmap, 0, 0, null);
        if (touching) {
            // Black under white, so the outlines show on any colour.
            drawOutlines(c, Color.BLACK, 6);
            drawOutlines(c, Color.WHITE, 3);
        }
    }

    private void drawOutlines(Canvas c, int colour, int width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Divided by scale so the line keeps its width on screen when the parent is zoomed, e.g. 6
        // at zoom 2 draws 3 bitmap pixels that show as 6.
        paint.setStrokeWidth(width / scale);
        paint.setColor(colour);
        if (lasso != null) {
            c.drawPath(lasso, paint);
        }
        // radius is the full brush width on screen; dividing by scale and by 2 gives the
        // half-width in bitmap pixels, e.g. 20 at zoom 2 gives 5.
        float half = radius / scale / 2;
        if (rectBrush) {
            c.drawRect(lastX - half, lastY - half, lastX + half, lastY + half, paint);
        } else {
            c.drawCircle(lastX, lastY, half, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to other handlers.
        if (!touchClear || mode == 0) {
            return false;
        }
        // The brush sits offset screen pixels above the finger.
        float x = event.getX();
        // offset / scale turns the screen offset into bitmap pixels, e.g. offset 100 at zoom 2
        // shifts the brush 50 pixels up.
        float y = event.getY() - offset / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // The listener gets 0 on down and 1 on up or cancel.
                actionListener.onAction(0);
                if (mode == 1 || mode == 4) {
                    // The undo copy is taken before the first dab, so one undo removes the whole
                    // stroke.
                    saveUndo();
                    // The dot marks a tap that never moves.
                    canvas.drawPoint(x, y, brushPaint());
                } else if (mode == 3) {
                    lasso = new Path();
                    lasso.moveTo(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1 || mode == 4) {
                    // Joins from the previous event's point, since lastX and lastY are set at the
                    // end of every event.
                    canvas.drawLine(lastX, lastY, x, y, brushPaint());
                } else if (mode == 3) {
                    lasso.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Auto runs only for a release inside the bitmap, because it indexes the pixel
                // array at that point.
                if (mode == 2 && x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                    saveUndo();
                    // Set after saveUndo, which clears lastAuto, so the point survives as the
                    // latest change.
                    lastAuto = new Point((int) x, (int) y);
                    autoClear();
                } else if (mode == 3) {
                    cutLasso();
                }
                actionListener.onAction(1);
                break;
        }
        lastX = x;
        lastY = y;
        // The loupe gets the brush width in bitmap pixels and hides itself when touching is false.
        shaderView.updateShaderView(bitmap, x, y, radius / scale, rectBrush, touching);
        invalidate();
        return true;
    }

    /**
     * Erase clears along the stroke; restore paints the original back through its shader.
     */
    private Paint brushPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / scale);
        // Square caps and miter joins give the stroke square edges for the square brush; round
        // ones give a round brush.
        paint.setStrokeCap(rectBrush ? Paint.Cap.SQUARE : Paint.Cap.ROUND);
        paint.setStrokeJoin(rectBrush ? Paint.Join.MITER : Paint.Join.ROUND);
        if (mode == 4) {
            paint.setShader(ActivityEraser.patternBMPshader);
        } else {
            // CLEAR makes every covered pixel fully transparent, whatever the paint's colour.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    /**
     * Clears inside or outside the closed outline, then reports action 5.
     */
    private void cutLasso() {
        // Closing joins the last point to the first, so the filled region is well defined.
        lasso.close();
        // The undo copy is taken after closing but before clearing.
        saveUndo();
        // INVERSE_WINDING fills everything outside the path, so the same draw clears the outside
        // when insideCut is false.
        lasso.setFillType(insideCut ? Path.FillType.WINDING : Path.FillType.INVERSE_WINDING);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(lasso, paint);
        lasso = null;
        actionListener.onActionCompleted(5);
    }

    /**
     * Clears every pixel whose colour (alpha included) lies within threshold of the one at
     * lastAuto. The comparison runs on a worker thread behind its own dialog, kept in pd while it
     * is the newest; each step writes into the bitmap it read.
     */
    private void autoClear() {
        final Bitmap target = bitmap;
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        final int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Row-major index: the pixel at x 3, y 2 of a 10-wide bitmap sits at 23.
        final int c = pixels[lastAuto.y * w + lastAuto.x];
        // Squared distances avoid a square root; threshold 30 admits a summed squared difference
        // up to 900, e.g. a red-only difference of 30.
        final int limit = threshold * threshold;
        final ProgressDialog dialog = ProgressDialog.show(getContext(), "", "Processing...", true);
        // A later step overwrites pd, which then no longer refers to this dialog.
        pd = dialog;
        new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < pixels.length; i++) {
                    int p = pixels[i];
                    int da = Color.alpha(p) - Color.alpha(c);
                    int dr = Color.red(p) - Color.red(c);
                    int dg = Color.green(p) - Color.green(c);
                    int db = Color.blue(p) - Color.blue(c);
                    if (da * da + dr * dr + dg * dg + db * db <= limit) {
                        // 0 is fully transparent black.
                        pixels[i] = 0;
                    }
                }
                // post() moves the write, the redraw and the dismiss back onto the UI thread.
                post(new Runnable() {
                    public void run() {
                        target.setPixels(pixels, 0, w, 0, 0, w, h);
                        invalidate();
                        dialog.dismiss();
                    }
                });
            }
        }).start();
    }

    /**
     * Redoes the last auto step, if it is the latest change, from the bitmap before it.
     */
    public void updateThreshHold() {
        if (lastAuto != null) {
            // The top of undoList is the copy saved before the last auto step, so the step reruns
            // on the unchanged pixels with the new threshold, and the undo lists stay as they are.
            setBitmap(undoList.get(undoList.size() - 1).copy(Bitmap.Config.ARGB_8888, true));
            autoClear();
        }
    }

    private void saveUndo() {
        // The copy holds the state before the change; the live bitmap goes on being edited.
        undoList.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        // A new change discards the redo history.
        redoList.clear();
        // Any other change ends the chance to rerun the auto step.
        lastAuto = null;
        updateUndoRedo();
    }

    public void undoChange() {
        step(undoList, redoList);
    }

    public void redoChange() {
        step(redoList, undoList);
    }

    /** Puts the latest bitmap of one list back on the view and keeps the current one in the other. */
    private void step(ArrayList<Bitmap> from, ArrayList<Bitmap> to) {
        if (!from.isEmpty()) {
            // The current bitmap itself, not a copy, goes onto the other list; e.g. with undo
            // holding A and B and C shown, undo leaves undo with A, redo with C and B shown.
            to.add(bitmap);
            setBitmap(from.remove(from.size() - 1));
        }
        lastAuto = null;
        updateUndoRedo();
    }

    private void updateUndoRedo() {
        // Reports both whether each list is non-empty and its size.
        undoRedoListener.enableUndo(!undoList.isEmpty(), undoList.size());
        undoRedoListener.enableRedo(!redoList.isEmpty(), redoList.size());
    }

    public void setShaderView(ShaderView shaderView) {
        this.shaderView = shaderView;
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        this.undoRedoListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void enableTouchClear(boolean enable) {
        this.touchClear = enable;
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void enableInsideCut(boolean enable) {
        this.insideCut = enable;
    }

    public boolean isRectBrushEnable() {
        return rectBrush;
    }

    public void enableRectBrush(boolean enable) {
        this.rectBrush = enable;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * main_rel's zoom; the brush's size and offset are divided by it so they stay the same on
     * screen.
     */
    public void updateOnScale(float scale) {
        this.scale = scale;
    }
}

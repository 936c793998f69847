/*
 * A transform-driven sticker layer: all placement lives in one Matrix, which maps the bitmap onto
 * the view. onDraw maps the bitmap's corners through that matrix to draw the rotated border and
 * handles, and onTouchEvent uses the same corners to hit-test the handles and find the centre. A
 * down on the body or on the scale handle picks a mode. Later moves then change the matrix until
 * up or cancel. The owner learns of delete presses, entering edit and being brought forward only
 * through the listener. The owner decides edit state by calling setInEdit.
 */
package studio.lanrevel.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A full-size layer drawing one bitmap through a matrix. The finger moves the bitmap; in edit a
 * border shows with a delete handle at the top-left corner and a scale/rotate handle at the
 * bottom-right one. Touches outside the bitmap fall through to the views below.
 */
public class StickerView extends View {
    /**
     * onDeleteClick fires on a down on the delete handle, onEdit fires on an accepted down while
     * not in edit, and onTop fires on every accepted down.
     */
    public interface OperationListener {
        void onDeleteClick();
        void onEdit(StickerView stickerView);
        void onTop(StickerView stickerView);
    }

    /**
     * mode is set on down and read on each move, then reset to NONE on up or cancel.
     */
    private static final int NONE = 0, MOVE = 1, SCALE = 2;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This one radius both draws the two handle circles and sets how close a down must land to
     * count as a press on them.
     */
    private final float handleRadius;
    /**
     * This must be set before any touch lands on the bitmap, because onTouchEvent calls it without
     * a null check.
     */
    private OperationListener operationListener;
    private boolean inEdit;
    private int mode = NONE;
    /**
     * Position of the last accepted event. It is updated at the end of every event, down included,
     * so the first move measures from the down point.
     */
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.rgb(229, 57, 53));
        scalePaint.setColor(Color.rgb(30, 136, 229));
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Resetting puts a new bitmap at the view's top-left with no scale or turn. Centring
        // happens only in onSizeChanged on the first layout, so a bitmap set after that stays at
        // the origin.
        matrix.reset();
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap starts in the middle of the view on its first layout.
        if (oldw == 0 && oldh == 0 && bitmap != null) {
            // Example: in a 1080x1920 view a 200x200 bitmap is moved by (440, 860), which puts its
            // centre at the view's centre.
            matrix.postTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
        }
    }

    /** The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        // The points are x,y pairs, so p[0..1] is top-left and p[4..5] is bottom-right, the two
        // corners the handles sit on.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private boolean onBitmap(float x, float y) {
        // The touch is mapped back into bitmap space, so the bounds test works at any scale or
        // rotation. If the matrix cannot be inverted, inverse stays the fresh identity.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    /**
     * The border is a path through the mapped corners, not a rectangle, so it follows the turn.
     * The delete handle is drawn on the top-left corner and the scale handle on the bottom-right.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] p = corners();
            Path border = new Path();
            border.moveTo(p[0], p[1]);
            border.lineTo(p[2], p[3]);
            border.lineTo(p[4], p[5]);
            border.lineTo(p[6], p[7]);
            border.close();
            canvas.drawPath(border, borderPaint);
            canvas.drawCircle(p[0], p[1], handleRadius, deletePaint);
            canvas.drawCircle(p[4], p[5], handleRadius, scalePaint);
        }
    }

    /**
     * Returning true on a down is what makes the view keep receiving that gesture's moves and up.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] p = corners();
        // The midpoint of the top-left to bottom-right diagonal is the bitmap's centre under any
        // scale, turn or move. It is the pivot for SCALE.
        float cx = (p[0] + p[4]) / 2, cy = (p[1] + p[5]) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete test comes first, so where the two handles overlap a press deletes.
                // This return also skips the lastX and lastY update.
                if (inEdit && Math.hypot(x - p[0], y - p[1]) <= handleRadius) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (inEdit && Math.hypot(x - p[4], y - p[5]) <= handleRadius) {
                    mode = SCALE;
                } else if (onBitmap(x, y)) {
                    mode = MOVE;
                } else {
                    // Not ours: the views below get this touch.
                    return false;
                }
                // onEdit is called only on the way into edit, while onTop runs on every accepted
                // down, including presses on the scale handle.
                if (!inEdit) {
                    operationListener.onEdit(this);
                }
                operationListener.onTop(this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Example: last point (100,100) and now (110,95) moves the bitmap by (10,-5).
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    // The handle's distance from the centre gives the scale, its angle the turn.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    // Example: the handle going from 100 px to 150 px from the centre gives a
                    // scale of 1.5. Scale and turn share the pivot, so the centre stays put.
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(degrees, cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any other action, such as a second finger, is accepted without changing the
                // matrix, but it still updates lastX and lastY.
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}

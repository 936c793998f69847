/*
 * Gets the current bitmap, brush point and brush size from the drawing view on each touch event
 * and repaints. onDraw shifts the bitmap so that the brush point lands at the circle's centre,
 * clips it to the circle over the ActivityEraser.bgCircleBit background, then outlines the brush
 * and the circle. Nothing is magnified: one bitmap pixel draws as one pixel.
 */
package studio.lanrevel.Erase.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import studio.lanrevel.Erase.ActivityEraser;

/**
 * A loupe in the top left corner: the area of the bitmap under the brush over the background
 * circle, with the brush outlined in its middle. Shown only while a finger is down.
 */
public class ShaderView extends View {
    private Bitmap bitmap;
    private float x, y, brushSize;
    private boolean rectBrush, show;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShaderView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ImageUtils.dpToPx(context, 2));
        linePaint.setColor(Color.WHITE);
    }

    /**
     * x and y are the brush's point in the bitmap, brushSize its width there.
     */
    public void updateShaderView(Bitmap bitmap, float x, float y, float brushSize, boolean rectBrush, boolean show) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.brushSize = brushSize;
        this.rectBrush = rectBrush;
        this.show = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bg = ActivityEraser.bgCircleBit;
        if (!show || bg == null || bitmap == null) {
            return;
        }
        // r follows the background's width, so that bitmap sets the loupe's size.
        float r = bg.getWidth() / 2f;
        // The loupe sits 8 dp in from the view's top and left edges.
        float margin = ImageUtils.dpToPx(getContext(), 8);
        canvas.save();
        canvas.translate(margin, margin);
        canvas.drawBitmap(bg, 0, 0, null);
        Path circle = new Path();
        circle.addCircle(r, r, r, Path.Direction.CW);
        canvas.save();
        // The clip has its own save, so the outlines drawn after the restore are not clipped.
        canvas.clipPath(circle);
        // The offset r - x puts bitmap pixel x at the centre, e.g. with the brush at 300 and r 150
        // the bitmap is drawn from -150.
        canvas.drawBitmap(bitmap, r - x, r - y, null);
        canvas.restore();
        float half = brushSize / 2;
        if (rectBrush) {
            canvas.drawRect(r - half, r - half, r + half, r + half, linePaint);
        } else {
            canvas.drawCircle(r, r, half, linePaint);
        }
        // The border is stroked on the circle's edge, so half its width falls outside it.
        canvas.drawCircle(r, r, r, linePaint);
        canvas.restore();
    }
}

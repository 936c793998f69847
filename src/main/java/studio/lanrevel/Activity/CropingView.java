/*
 * Collects touch points into a list and shows them as a dashed path over the bitmap, which is
 * drawn unscaled at 0,0 so that point and pixel coordinates agree. outline() is the only path
 * builder: onDraw strokes it, and cropBitmap() fills it as an alpha mask, crops to its bounds,
 * writes a PNG to the cache directory and keeps that file's path in url. Once release closes the
 * outline, onTouchEvent ignores input until resetBitmap() clears the points.
 */
package studio.lanrevel.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bitmap at its own size; the finger draws an outline over it, which closes on release.
 * cropBitmap() cuts out what is inside the outline.
 */
public class CropingView extends View {
    /**
     * Radius passed to BlurMaskFilter for the soft mask edge; it is used only when feather is
     * true.
     */
    private static final float FEATHER = 12f;
    private Bitmap bitmap;
    /**
     * Outline points in view coordinates, which are also bitmap pixels because onDraw draws the
     * bitmap unscaled at 0,0.
     */
    private List<Point> points = new ArrayList<Point>();
    /**
     * Set on ACTION_UP; while it is true, onTouchEvent drops points and outline() closes the path.
     */
    private boolean closed = false;
    private boolean feather = false;
    /**
     * Absolute path of the last PNG written by cropBitmap(); it stays null until a crop succeeds.
     */
    private String url;
    private Paint paint;

    public CropingView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Dash pattern of 10 px drawn, then a 20 px gap.
        paint.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show on the next draw.
     */
    public List<Point> getP() {
        return points;
    }

    /** Clears the outline so a new one can be drawn. */
    public void resetBitmap() {
        points.clear();
        closed = false;
        invalidate();
    }

    /**
     * Takes effect on the next cropBitmap(); the outline shown on screen does not change.
     */
    public void setFeater(boolean feather) {
        this.feather = feather;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Joins the points in order with straight segments; with no points the path is empty, and with
     * one point it holds only a moveTo.
     */
    private Path outline() {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        // Closed only after release, so the outline stays open on screen while the finger is still
        // drawing.
        if (closed) {
            path.close();
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        canvas.drawPath(outline(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A closed outline takes no more points until resetBitmap().
        if (closed) {
            return true;
        }
        // Down, every move and up each add one point, so the release position is the last vertex;
        // historical move points are not read.
        points.add(new Point((int) event.getX(), (int) event.getY()));
        if (event.getAction() == MotionEvent.ACTION_UP) {
            closed = true;
        }
        invalidate();
        return true;
    }

    /**
     * Returns the part of the bitmap inside the outline, trimmed to the outline's bounds and
     * transparent outside it (soft-edged when feather is on), and saves it as a PNG for getUrl().
     * Returns null when the outline encloses no area of the bitmap.
     */
    public Bitmap cropBitmap() {
        Path path = outline();
        // Closes even an unfinished outline, so a crop works while the path is still open.
        path.close();
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Rect box = new Rect();
        // roundOut widens the float bounds to whole pixels, e.g. 10.4 to 20.6 becomes 10 to 21.
        bounds.roundOut(box);
        // Needs at least one pixel of width and height, and intersect() clips box to the bitmap;
        // an outline wholly off the bitmap returns null.
        if (bounds.width() < 1 || bounds.height() < 1
                || !box.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }

        // The filled outline is the mask; SRC_IN keeps the bitmap only where the mask is.
        Bitmap masked = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // masked is the full bitmap size, so the path's coordinates need no shift.
        Canvas canvas = new Canvas(masked);
        Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (feather) {
            mask.setMaskFilter(new BlurMaskFilter(FEATHER, BlurMaskFilter.Blur.NORMAL));
        }
        // The default paint fills in opaque black; only its alpha matters to the SRC_IN draw that
        // follows.
        canvas.drawPath(path, mask);
        Paint src = new Paint();
        src.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, src);

        // Cuts the clipped box out of the masked image, e.g. a box from 10,20 to 110,70 gives a
        // 100 x 50 result.
        Bitmap result = Bitmap.createBitmap(masked, box.left, box.top, box.width(), box.height());
        // The file name is fixed, so each crop overwrites the previous one.
        File file = new File(getContext().getCacheDir(), "crop.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG keeps the transparent surround; PNG is lossless, so the quality value has no
            // effect.
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // On a write failure url keeps its earlier value and the cropped bitmap is dropped.
            return null;
        }
        url = file.getAbsolutePath();
        return result;
    }
}

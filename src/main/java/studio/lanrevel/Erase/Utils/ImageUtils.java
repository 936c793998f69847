/*
 * Static bitmap helpers: dp-to-pixel conversion, fit-inside scaling, alpha masking, and tiled
 * fills built from a drawable resource. tilePaint() supplies the repeating shader that both
 * getTiledBitmap and getBgCircleBit paint with.
 */
package studio.lanrevel.Erase.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

public class ImageUtils {
    public static int dpToPx(Context context, int dp) {
        // density is pixels per dp, e.g. 100 dp at density 2.75 rounds to 275.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scales the bitmap up or down so that it fits inside width x height, keeping its aspect.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // The smaller ratio is set by the tighter side, e.g. 400 x 200 into 300 x 300 scales by
        // 0.75 to 300 x 150.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * The original's pixels where the mask is opaque, transparent where it is clear. Both have
     * the same size.
     */
    public static Bitmap bitmapmasking(Bitmap original, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(original, 0, 0, null);
        Paint paint = new Paint();
        // DST_IN keeps the drawn original only where the mask has alpha, weighted by that alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }

    public static Bitmap getTiledBitmap(Context context, int resId, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The rectangle covers the whole result, so the drawable repeats from the top left corner.
        new Canvas(result).drawRect(0, 0, width, height, tilePaint(context, resId));
        return result;
    }

    /**
     * A circle 100 dp wide tiled with the drawable, the loupe's background.
     */
    public static Bitmap getBgCircleBit(Context context, int resId) {
        int size = dpToPx(context, 100);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Outside the circle the result stays transparent.
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, tilePaint(context, resId));
        return result;
    }

    private static Paint tilePaint(Context context, int resId) {
        // The tile is decoded again on every call.
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), resId);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        return paint;
    }
}

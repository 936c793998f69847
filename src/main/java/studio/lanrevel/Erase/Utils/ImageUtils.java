package studio.lanrevel.Erase.Utils;

import android.content.Context;
import android.graphics.Bitmap;

// SKELETON: to be written (issue 4).
public class ImageUtils {
    public static int dpToPx(Context context, int dp) { return (int) (dp * context.getResources().getDisplayMetrics().density); }
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) { return bitmap; }
    public static Bitmap bitmapmasking(Bitmap original, Bitmap mask) { return original; }
    public static Bitmap getTiledBitmap(Context context, int resId, int width, int height) { return null; }
    public static Bitmap getBgCircleBit(Context context, int resId) { return null; }
}

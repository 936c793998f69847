/*
 * Application subclass whose static fields hold bitmaps, sticker text and flags shared across the
 * whole process.
 */
package studio.lanrevel.Erase;

import android.app.Application;
import android.graphics.Bitmap;

public class AppHelper extends Application {
    public static Bitmap main_bitmap;
    public static String sticker_text;
    public static int sticker_value;
    public static boolean isMore;
    public static Bitmap cropped_bitmap;

    public AppHelper() {}
}

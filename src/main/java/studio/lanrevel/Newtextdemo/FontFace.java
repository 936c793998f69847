/*
 * Static factories that each return a Typeface for one font file under assets/fonts. load() does
 * the loading, and every call creates a new Typeface with nothing cached, so a caller that reuses
 * a font should keep the result.
 */
package studio.lanrevel.Newtextdemo;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The text dialog's fonts, each loaded from its file in assets/fonts.
 */
public class FontFace {

    private static Typeface load(Context context, String path) {
        // The path is relative to the assets root, so f3 reads assets/fonts/f3.ttf.
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    public static Typeface f3(Context context) {
        return load(context, "fonts/f3.ttf");
    }

    public static Typeface f4(Context context) {
        return load(context, "fonts/f4.ttf");
    }

    public static Typeface f5(Context context) {
        return load(context, "fonts/f5.ttf");
    }

    public static Typeface f6(Context context) {
        return load(context, "fonts/f6.ttf");
    }

    public static Typeface f16(Context context) {
        return load(context, "fonts/f16.ttf");
    }

    public static Typeface f18(Context context) {
        return load(context, "fonts/f18.ttf");
    }

    public static Typeface f19(Context context) {
        return load(context, "fonts/f19.ttf");
    }

    public static Typeface f20(Context context) {
        return load(context, "fonts/f20.ttf");
    }

    public static Typeface f24(Context context) {
        return load(context, "fonts/f24.ttf");
    }

    public static Typeface f26(Context context) {
        return load(context, "fonts/f26.ttf");
    }

    public static Typeface f28(Context context) {
        return load(context, "fonts/f28.ttf");
    }
}

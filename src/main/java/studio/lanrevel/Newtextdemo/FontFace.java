package studio.lanrevel.Newtextdemo;

import android.content.Context;
import android.graphics.Typeface;

// SKELETON: to be written (issue 6).
public class FontFace {
    public static Typeface f3(Context c) { return null; }
    public static Typeface f4(Context c) { return null; }
    public static Typeface f5(Context c) { return null; }
    public static Typeface f6(Context c) { return null; }
    public static Typeface f16(Context c) { return null; }
    public static Typeface f18(Context c) { return null; }
    public static Typeface f19(Context c) { return null; }
    public static Typeface f20(Context c) { return null; }
    public static Typeface f24(Context c) { return null; }
    public static Typeface f26(Context c) { return null; }
    public static Typeface f28(Context c) { return null; }
}

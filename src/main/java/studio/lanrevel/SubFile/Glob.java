/*
 * No methods; any screen can read or replace these statics, which last only as long as the
 * process.
 */
package studio.lanrevel.SubFile;

import android.graphics.Bitmap;

/** Values shared by the screens: the picture being worked on and the folder that saves go to. */
public class Glob {
    public static Bitmap bitmap;
    public static String Edit_Folder_name = "Cut Paste Photo";
}

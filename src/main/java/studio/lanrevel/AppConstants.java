/*
 * A single folder name kept as a public, mutable static field.
 */
package studio.lanrevel;

public class AppConstants {
    public static String folderName = "Cut Paste Photo";
}

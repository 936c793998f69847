package studio.lanrevel.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// SKELETON: to be written (issue 3).
public class CropingView extends View {
    public CropingView(Context context) { super(context); }
    public void setBitmap(Bitmap bitmap) { }
    public Bitmap getBitmap() { return null; }
    public List<Point> getP() { return new ArrayList<>(); }
    public void resetBitmap() { }
    public void setFeater(boolean feather) { }
    public Bitmap cropBitmap() { return null; }
    public String getUrl() { return null; }
}

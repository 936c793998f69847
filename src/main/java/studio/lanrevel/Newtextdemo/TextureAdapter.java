/*
 * Turns a list of asset paths into rows, each an ImageView holding a square thumbnail decoded from
 * that asset. No view is recycled: getView decodes and scales the full picture on every call, so
 * each row that comes into view loads its picture again.
 */
package studio.lanrevel.Newtextdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Square thumbnails of the texture pictures in assets, one per path.
 */
public class TextureAdapter extends BaseAdapter {
    private ArrayList<String> paths;
    private Context context;

    public TextureAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    public int getCount() {
        return paths.size();
    }

    public Object getItem(int position) {
        return paths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not used, so every row is a new view.
        ImageView imageView = new ImageView(context);
        // The thumbnail is scaled to a fixed size, so the row needs no layout params of its own.
        int thumb = (int) (48 * context.getResources().getDisplayMetrics().density);
        try {
            // The full picture is decoded, then scaled to a 48 dp square whatever its aspect.
            Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets().open(paths.get(position)));
            imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, thumb, thumb, true));
        } catch (IOException e) {
            // A missing asset leaves the row empty apart from the grey frame.
            e.printStackTrace();
        }
        // A grey frame keeps the white "no texture" thumbnail visible.
        imageView.setBackgroundColor(Color.LTGRAY);
        // 4 px of padding, not dp, forms the frame.
        imageView.setPadding(4, 4, 4, 4);
        return imageView;
    }
}

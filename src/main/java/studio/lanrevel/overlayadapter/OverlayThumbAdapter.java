/*
 * Supplies one square thumbnail per overlay to a Gallery. The count, item and id all come straight
 * from the list given at construction. Each cell is an ImageView sized to 60 density-independent
 * pixels and filled from the item's thumbnail resource.
 */
package studio.lanrevel.overlayadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

import studio.lanrevel.overlaymodel.OverlayItem;

/**
 * Shows each overlay's thumbnail, one square per item.
 */
public class OverlayThumbAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list itself is kept, not a copy, so the adapter shows whatever that list holds
     * when it is asked.
     */
    private ArrayList<OverlayItem> items;

    public OverlayThumbAdapter(Context context, ArrayList<OverlayItem> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The id is the position, so ids shift when items are inserted or removed ahead of a given
        // item.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast straight to ImageView, which holds because this adapter only
        // ever hands out ImageViews.
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        // This converts 60 dp to pixels and truncates: at density 2.0 a thumbnail is 120 px
        // square, and at 1.5 it is 90 px.
        int size = (int) (60 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(items.get(position).getThumbId());
        return imageView;
    }
}

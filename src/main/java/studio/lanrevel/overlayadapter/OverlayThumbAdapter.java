package studio.lanrevel.overlayadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import studio.lanrevel.overlaymodel.OverlayItem;

// SKELETON: to be written (issue 5).
public class OverlayThumbAdapter extends BaseAdapter {
    public OverlayThumbAdapter(Context context, ArrayList<OverlayItem> items) { }
    public int getCount() { return 0; }
    public Object getItem(int position) { return null; }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) { return null; }
}

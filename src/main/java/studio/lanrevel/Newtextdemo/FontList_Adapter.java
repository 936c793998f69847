package studio.lanrevel.Newtextdemo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

// SKELETON: to be written (issue 6).
public class FontList_Adapter extends BaseAdapter {
    public FontList_Adapter(Context context, ArrayList<Typeface> fonts, String label) { }
    public int getCount() { return 0; }
    public Object getItem(int position) { return null; }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) { return null; }
}

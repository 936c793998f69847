/*
 * Feeds a spinner or list from a list of Typeface objects: each row is a TextView that shows the
 * one label string in that position's font. getView styles a TextView once when it is created and
 * afterwards only changes its text and typeface, and drop-down rows use the same code.
 */
package studio.lanrevel.Newtextdemo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner rows that each show the same label written in one of the fonts.
 */
public class FontList_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<Typeface> fonts;
    private String label;

    public FontList_Adapter(Context context, ArrayList<Typeface> fonts, String label) {
        this.context = context;
        this.fonts = fonts;
        this.label = label;
    }

    public int getCount() {
        return fonts.size();
    }

    public Object getItem(int position) {
        return fonts.get(position);
    }

    /**
     * The position serves as the id, so ids change when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are the TextViews made below, so the cast holds.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            textView.setTextColor(Color.BLACK);
            // 10 dp converted to pixels with the display density.
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(pad, pad, pad, pad);
        }
        // Set on every call because a recycled row may still carry another position's font.
        textView.setText(label);
        textView.setTypeface(fonts.get(position));
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}

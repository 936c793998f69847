/*
 * A Gallery that only changes two defaults in its constructor; layout, scrolling and clicks all
 * come from Gallery.
 */
package studio.lanrevel.Newtextdemo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontal list with item clicks, on Gallery.
 */
public class HorizontalListView extends Gallery {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gallery's own style overlaps the items and fades all but the selected one; a list
        // shows them side by side at full strength.
        setSpacing((int) (6 * getResources().getDisplayMetrics().density));
        setUnselectedAlpha(1f);
    }
}

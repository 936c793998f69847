package studio.lanrevel.Newtextdemo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

// SKELETON: to be written (issue 5).
public class HorizontalListView extends Gallery {
    public HorizontalListView(Context context, AttributeSet attrs) { super(context, attrs); }
}

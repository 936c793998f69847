package studio.lanrevel.helper;

import android.view.MotionEvent;
import android.view.View;

// SKELETON: to be written (issue 4).
public class MultiTouchListener implements View.OnTouchListener {
    public MultiTouchListener() { }
    public MultiTouchListener(OnTouch onTouch) { }
    @Override
    public boolean onTouch(View view, MotionEvent event) { return true; }
}

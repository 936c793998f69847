/*
 * Turns raw pointer events into changes of the view's translation, scale and rotation. Each event
 * reads up to two remaining fingers, maps them into parent coordinates and derives their midpoint,
 * spacing and angle. A move with an unchanged finger count applies the difference from the stored
 * previous values, and every event then stores the new ones. The optional OnTouch callback gets
 * removeBorder() at the start of each gesture.
 */
package studio.lanrevel.helper;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pans the view with one finger; two fingers also scale and rotate it.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private OnTouch onTouch;
    private int prevCount;
    private float prevX, prevY, prevDist, prevAngle;

    public MultiTouchListener() {
    }

    public MultiTouchListener(OnTouch onTouch) {
        this.onTouch = onTouch;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && onTouch != null) {
            onTouch.removeBorder();
        }
        // The first two fingers that stay down, mapped to the parent's coordinates, which do not
        // move with the view.
        int lifted = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) ? event.getActionIndex() : -1;
        float[] pts = new float[4];
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i != lifted) {
                pts[count * 2] = event.getX(i);
                pts[count * 2 + 1] = event.getY(i);
                count++;
            }
        }
        // getMatrix holds the view's translation, scale and rotation; mapping through it gives
        // points that stay put while the view moves.
        view.getMatrix().mapPoints(pts);
        // With one finger only x and y matter; dist and angle then come from unfilled entries and
        // are never applied.
        float x = count == 2 ? (pts[0] + pts[2]) / 2 : pts[0];
        float y = count == 2 ? (pts[1] + pts[3]) / 2 : pts[1];
        float dist = (float) Math.hypot(pts[2] - pts[0], pts[3] - pts[1]);
        float angle = (float) Math.toDegrees(Math.atan2(pts[3] - pts[1], pts[2] - pts[0]));

        // Only a move with the same fingers changes the view; a finger going down or up only
        // starts a new gesture from where they are.
        if (action == MotionEvent.ACTION_MOVE && count == prevCount) {
            view.setTranslationX(view.getTranslationX() + x - prevX);
            view.setTranslationY(view.getTranslationY() + y - prevY);
            if (count == 2) {
                // Scale follows the ratio of finger spacings, e.g. spacing going from 100 to 150
                // at scale 1 gives 1.5; X and Y stay equal.
                float scale = view.getScaleX() * dist / prevDist;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(view.getRotation() + angle - prevAngle);
            }
        }
        // Stored on every event, so the next move measures from here.
        prevCount = count;
        prevX = x;
        prevY = y;
        prevDist = dist;
        prevAngle = angle;
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }
}

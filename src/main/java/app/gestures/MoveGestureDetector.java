/*
 * Turns touch events into per-move focus deltas. Down events set the reference focus. Each move
 * computes the new mean pointer position, stores the difference in focusDelta and calls
 * listener.onMove, and up or cancel forgets the reference. The listener reads focusDelta from the
 * detector it is handed. Every event is reported as consumed.
 */
package app.gestures;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus (the mean position of the fingers down) and tells its listener how far it moved since the last
 * event. A finger put down or lifted starts a new reference, so the focus doesn't jump.
 */
public class MoveGestureDetector {
    public final SimpleOnMoveGestureListener listener;
    /** How far the focus moved since the previous event. */
    public PointF focusDelta = new PointF();
    /**
     * Null before the first down and after up or cancel; the move case then starts from the
     * current focus, so the first delta is zero.
     */
    private PointF lastFocus;

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastFocus = focus(event, -1);
                focusDelta.set(0, 0);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting finger is still in this event, so it is left out: with fingers at
                // (0,0) and (10,0) and the second lifting, the reference becomes (0,0), the focus
                // the next move will see.
                lastFocus = focus(event, event.getActionIndex());
                focusDelta.set(0, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastFocus == null) {
                    lastFocus = focus(event, -1);
                }
                PointF now = focus(event, -1);
                focusDelta.set(now.x - lastFocus.x, now.y - lastFocus.y);
                lastFocus = now;
                listener.onMove(this);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastFocus = null;
                break;
        }
        return true;
    }

    /** The mean position of the pointers, leaving out the one at index skip. */
    private static PointF focus(MotionEvent event, int skip) {
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            x += event.getX(i);
            y += event.getY(i);
            n++;
        }
        // With no pointers counted this gives (0,0) rather than dividing by zero.
        return n == 0 ? new PointF() : new PointF(x / n, y / n);
    }

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }
}

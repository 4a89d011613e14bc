/*
 * Calls listener.onShove on every move event with exactly two pointers, checking neither distance
 * nor direction; one or three fingers never fire it, and every event counts as consumed.
 */
package app.gestures;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Tells its listener each time two fingers move together (a shove).
 */
public class ShoveGestureDetector {
    public final SimpleOnShoveGestureListener listener;

    public ShoveGestureDetector(Context context, SimpleOnShoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2) {
            listener.onShove(this);
        }
        return true;
    }

    public static class SimpleOnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }
}

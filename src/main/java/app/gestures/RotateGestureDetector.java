/*
 * A second finger going down sets the reference angle. Each move with at least two fingers
 * computes the new angle, stores lastAngle minus it as the delta and calls listener.onRotate. Up
 * or cancel resets the reference to NaN, and a NaN on either side makes a move pass silently.
 */
package app.gestures;

import android.content.Context;
import android.view.MotionEvent;

/**
 * While two fingers are down, tells its listener how far the line from the first finger to the second turned since
 * the last event: the previous angle minus the new one, in degrees. Callers subtract it from their rotation, so that
 * what they turn follows the fingers.
 */
public class RotateGestureDetector {
    public final SimpleOnRotateGestureListener listener;
    /**
     * NaN means no reference: it starts so, and returns to it after up or cancel, or when a lift
     * leaves one finger.
     */
    private float lastAngle = Float.NaN;
    private float delta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        this.listener = listener;
    }

    public float getRotationDegreesDelta() {
        return delta;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                lastAngle = angle(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastAngle = angle(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                float now = angle(event, -1);
                if (!Float.isNaN(now) && !Float.isNaN(lastAngle)) {
                    // Fingers at (0,0) and (10,0) give 0; the second moving to (0,10) gives
                    // atan2(10, 0) = 90, so delta = 0 - 90 = -90. Screen y grows downward, so a
                    // positive angle is a clockwise turn on screen.
                    delta = lastAngle - now;
                    lastAngle = now;
                    listener.onRotate(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastAngle = Float.NaN;
                break;
        }
        return true;
    }

    /** The angle in degrees of the line between the first two pointers, leaving out the one at index skip. */
    private static float angle(MotionEvent event, int skip) {
        int first = -1, second = -1;
        // The loop stops once two pointers are found, so with three fingers only the first two
        // kept pointers count.
        for (int i = 0; i < event.getPointerCount() && second < 0; i++) {
            if (i == skip) continue;
            if (first < 0) first = i; else second = i;
        }
        if (second < 0) return Float.NaN;
        return (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
                event.getX(second) - event.getX(first)));
    }

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}

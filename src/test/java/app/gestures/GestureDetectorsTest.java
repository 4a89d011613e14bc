/*
 * Checks the two custom gesture detectors against hand-built MotionEvents from Screens: the
 * rotation detector's summed degree deltas and the move detector's summed focus deltas, including
 * when a second finger comes and goes. Each listener adds every delta into an array, so the
 * running total can be asserted between events.
 */
package app.gestures;

import static com.RenreFen.ManPhotoEditor.Screens.second;
import static com.RenreFen.ManPhotoEditor.Screens.touch;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorsTest {

    @Test
    public void twoFingersTurningGiveTheTurnInDegreesWithTheCallersSign() {
        final float[] got = new float[1];
        RotateGestureDetector detector = new RotateGestureDetector(RuntimeEnvironment.getApplication(),
                new RotateGestureDetector.SimpleOnRotateGestureListener() {
                    @Override
                    public boolean onRotate(RotateGestureDetector d) {
                        got[0] += d.getRotationDegreesDelta();
                        return true;
                    }
                });
        detector.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        detector.onTouchEvent(touch(second(MotionEvent.ACTION_POINTER_DOWN), 0, 0, 100, 0));
        // A clockwise turn on screen (y grows downwards): callers do rotation -= delta, then postRotate.
        detector.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 100, 100));
        // The line between the fingers goes from (100, 0) to (100, 100), a 45-degree turn, which
        // is reported as -45.
        assertEquals(-45f, got[0], 0.01f);
        // One finger alone turns nothing.
        detector.onTouchEvent(touch(second(MotionEvent.ACTION_POINTER_UP), 0, 0, 100, 100));
        detector.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 50));
        // After the second finger lifts, the one-finger move to (50, 50) leaves the total
        // unchanged.
        assertEquals(-45f, got[0], 0.01f);
    }

    @Test
    public void aMoveGivesTheFocusChangeWithNoJumpWhenAFingerComesOrGoes() {
        final float[] sum = new float[2];
        MoveGestureDetector detector = new MoveGestureDetector(RuntimeEnvironment.getApplication(),
                new MoveGestureDetector.SimpleOnMoveGestureListener() {
                    @Override
                    public boolean onMove(MoveGestureDetector d) {
                        sum[0] += d.focusDelta.x;
                        sum[1] += d.focusDelta.y;
                        return true;
                    }
                });
        detector.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        detector.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 30));
        // The single finger moved from (10, 10) to (20, 30), a focus change of (10, 20).
        assertEquals(10f, sum[0], 0.01f);
        assertEquals(20f, sum[1], 0.01f);
        detector.onTouchEvent(touch(second(MotionEvent.ACTION_POINTER_DOWN), 20, 30, 120, 130));
        detector.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 30, 120, 130));
        // The second finger moves the focus from (20, 30) to (70, 80), yet no delta is reported
        // for that jump.
        assertEquals(10f, sum[0], 0.01f);
        detector.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 30, 130, 130));
        // Both fingers move 10 along x, so the focus goes from (70, 80) to (80, 80) and x grows by
        // 10.
        assertEquals(20f, sum[0], 0.01f);
        detector.onTouchEvent(touch(second(MotionEvent.ACTION_POINTER_UP), 30, 30, 130, 130));
        detector.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 30));
        // Lifting the second finger moves the focus back from (80, 80) to (30, 30), again with no
        // delta, so both totals stay at 20.
        assertEquals(20f, sum[0], 0.01f);
        assertEquals(20f, sum[1], 0.01f);
    }
}

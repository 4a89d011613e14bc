/*
 * Running it sets the BgEraser screen's blockingButton to INVISIBLE, so the button stops drawing
 * and receiving touches.
 */
package app.ui.listeners;

import android.view.View;

import com.RenreFen.ManPhotoEditor.Activity.BgEraser;

/**
 * Hides the background changer's blocker button while keeping its layout space.
 */
public class DelayedSlideRunnable implements Runnable {
    public final BgEraser activity;

    public DelayedSlideRunnable(BgEraser activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Changes a view, so it must run on the UI thread.
        activity.blockingButton.setVisibility(View.INVISIBLE);
    }
}

/*
 * Running it sets the Accessories screen's dontClickButton to INVISIBLE, so the button stops
 * drawing and receiving touches.
 */
package app.ui.listeners;

import android.view.View;

import com.RenreFen.ManPhotoEditor.Activity.Accessories;

/**
 * Hides the Accessories blocker button while keeping its layout space.
 */
public class CategoryCloseRunnable implements Runnable {
    public final Accessories activity;

    public CategoryCloseRunnable(Accessories activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Changes a view, so it must run on the UI thread.
        activity.dontClickButton.setVisibility(View.INVISIBLE);
    }
}

/*
 * Runnable that hides the Suits screen's dontClickButton. It uses INVISIBLE, so the layout keeps
 * its space, and it runs on the UI thread.
 */
package app.ui.listeners;

import android.view.View;

import com.RenreFen.ManPhotoEditor.Activity.Suits;

public class HideSuitsViewRunnable implements Runnable {
    public final Suits activity;

    public HideSuitsViewRunnable(Suits activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dontClickButton.setVisibility(View.INVISIBLE);
    }
}

/*
 * Runnable that hides MakeOver's dontClickButton. INVISIBLE leaves its space in the layout, and
 * the call must run on the UI thread.
 */
package app.ui.listeners;

import android.view.View;

import com.RenreFen.ManPhotoEditor.Activity.MakeOver;

public class HideMakeOverViewRunnable implements Runnable {
    public final MakeOver activity;

    public HideMakeOverViewRunnable(MakeOver activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dontClickButton.setVisibility(View.INVISIBLE);
    }
}

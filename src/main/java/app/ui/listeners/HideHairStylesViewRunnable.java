/*
 * Runnable that hides the hair styles screen's blockerButton. INVISIBLE keeps its layout space,
 * unlike GONE; it must run on the UI thread because it changes a view.
 */
package app.ui.listeners;

import android.view.View;

import com.RenreFen.ManPhotoEditor.Activity.HairStylesActivity;

public class HideHairStylesViewRunnable implements Runnable {
    public final HairStylesActivity activity;

    public HideHairStylesViewRunnable(HairStylesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.blockerButton.setVisibility(View.INVISIBLE);
    }
}

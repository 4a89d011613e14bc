/*
 * Runnable that hides the Frames screen's dont_click view. INVISIBLE keeps its space in the
 * layout; it touches a view, so it belongs on the UI thread.
 */
package app.ui.listeners;

import android.view.View;

import com.RenreFen.ManPhotoEditor.Activity.Frames;

public class HideFramesViewRunnable implements Runnable {
    public final Frames frames;

    public HideFramesViewRunnable(Frames frames) {
        this.frames = frames;
    }

    @Override
    public void run() {
        frames.dont_click.setVisibility(View.INVISIBLE);
    }
}

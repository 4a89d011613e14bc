package app.util;

import android.content.Context;

import app.callbacks.Action;

/**
 * Stand-in for the interstitial ad helper of the mobile ads SDK: no ad ever loads, and show runs
 * the action at once, as the real helper does when its ad closes.
 */
public class InterstitialAdHelper {
    public InterstitialAdHelper(Context context, boolean load, String adUnitId) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show(Action action) {
        action.execute();
    }
}

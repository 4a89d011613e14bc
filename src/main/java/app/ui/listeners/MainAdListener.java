/*
 * Ad listener tied to MainActivity; both overrides have empty bodies, so these callbacks do
 * nothing.
 */
package app.ui.listeners;

import com.RenreFen.ManPhotoEditor.Activity.MainActivity;
import com.google.android.gms.ads.AdListener;

public class MainAdListener extends AdListener {
    public final MainActivity activity;

    public MainAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int i) {
    }

    @Override
    public void k() {
    }
}

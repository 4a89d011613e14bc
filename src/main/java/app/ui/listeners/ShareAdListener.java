/*
 * Ad listener tied to ShareActivity; both overrides have empty bodies, so these callbacks do
 * nothing.
 */
package app.ui.listeners;

import com.RenreFen.ManPhotoEditor.Activity.ShareActivity;
import com.google.android.gms.ads.AdListener;

public class ShareAdListener extends AdListener {
    public final ShareActivity activity;

    public ShareAdListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int i) {
    }

    @Override
    public void k() {
    }
}

package app.ui.listeners;

import com.RenreFen.ManPhotoEditor.Activity.ShareActivity;

/**
 * Both overrides are empty, so these callbacks have no effect.
 */
public class ShareAdListener extends b.d.b.b.a.c_2 {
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

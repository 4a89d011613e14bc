package app.ui.listeners;

import com.RenreFen.ManPhotoEditor.Activity.MainActivity;

/**
 * Both overrides are empty, so these callbacks have no effect.
 */
public class MainAdListener extends b.d.b.b.a.c_2 {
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

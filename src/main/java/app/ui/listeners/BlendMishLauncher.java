/*
 * Runnable that starts BlendMish from the MakeOver screen for a result under that activity's
 * eraseRequestCode. Unlike the Action launchers, it takes the image URI as an argument and closes
 * no progress dialog.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;

import com.RenreFen.ManPhotoEditor.Activity.BlendMish;
import com.RenreFen.ManPhotoEditor.Activity.MakeOver;

public class BlendMishLauncher implements Runnable {

    public final MakeOver activity;
    public final Uri uri;

    public BlendMishLauncher(MakeOver activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, BlendMish.class);
        // The key must match the one BlendMish reads; the URI itself must be non-null.
        intent.putExtra("image_Uri",uri.toString());
        activity.startActivityForResult(intent, activity.eraseRequestCode);
    }
}

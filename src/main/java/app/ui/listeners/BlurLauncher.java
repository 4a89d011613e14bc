/*
 * Opens the Blur screen on the editor's current image and waits for its result. The image URI goes
 * as a string under image_Uri, and the progress dialog is closed after the launch is issued.
 */
package app.ui.listeners;

import android.content.Intent;

import com.RenreFen.ManPhotoEditor.Activity.Blur;
import com.RenreFen.ManPhotoEditor.Activity.EditOptionsActivity.BlurOption.BlurItem;

import app.callbacks.Action;

public class BlurLauncher implements Action {

    public final BlurItem item;

    public BlurLauncher(BlurItem item) {
        this.item = item;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(item.parent.activity, Blur.class);
        // The editor's imageUri must be set before this runs; a null value makes toString throw.
        intent.putExtra("image_Uri", item.parent.activity.imageUri.toString());
        // The result comes back under BlurRequestCode, so keep it distinct from the other editors'
        // codes.
        item.parent.activity.startActivityForResult(intent, item.parent.activity.BlurRequestCode);
        item.parent.activity.progressDialog.dismiss();
    }
}

/*
 * Opens the MakeOver screen on the editor's current image, passing the URI string under image_Uri.
 * The result comes back under the editor's MakeOverRequestCode, and the progress dialog is closed
 * once the launch is issued.
 */
package app.ui.listeners;

import android.content.Intent;

import com.RenreFen.ManPhotoEditor.Activity.EditOptionsActivity.MakeOverOption.MakeOverItem;
import com.RenreFen.ManPhotoEditor.Activity.MakeOver;

import app.callbacks.Action;

public class MakeOverLauncher implements Action {

    public final MakeOverItem item;

    public MakeOverLauncher(MakeOverItem item) {
        this.item = item;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(item.parent.activity, MakeOver.class);
        intent.putExtra("image_Uri", item.parent.activity.imageUri.toString());
        // The result comes back under MakeOverRequestCode, so keep it distinct from the other
        // editors' codes.
        item.parent.activity.startActivityForResult(intent, item.parent.activity.MakeOverRequestCode);
        // The dialog is closed here, after the start request and before the new screen appears.
        item.parent.activity.progressDialog.dismiss();
    }
}

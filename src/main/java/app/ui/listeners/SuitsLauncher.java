/*
 * Opens the Suits screen on the editor's current image, passing the URI string under image_Uri. It
 * waits for a result under the editor's SuitsRequestCode, and the progress dialog is closed after
 * the launch.
 */
package app.ui.listeners;

import android.content.Intent;

import com.RenreFen.ManPhotoEditor.Activity.EditOptionsActivity.SuitsOption.SuitsItem;
import com.RenreFen.ManPhotoEditor.Activity.Suits;

import app.callbacks.Action;

public class SuitsLauncher implements Action {

    public final SuitsItem item;

    public SuitsLauncher(SuitsItem item) {
        this.item = item;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(item.parent.activity, Suits.class);
        intent.putExtra("image_Uri", item.parent.activity.imageUri.toString());
        // The result comes back under SuitsRequestCode, so keep it distinct from the other
        // editors' codes.
        item.parent.activity.startActivityForResult(intent, item.parent.activity.SuitsRequestCode);
        // Closing happens whether or not the new screen actually starts, since no check comes
        // before it.
        item.parent.activity.progressDialog.dismiss();
    }
}

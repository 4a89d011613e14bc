/*
 * Opens the Accessories screen on the editor's current image and waits for its result. The image
 * goes as the string form of imageUri under the key image_Uri, and the editor's progress dialog is
 * closed once the launch is issued.
 */
package app.ui.listeners;

import android.content.Intent;

import com.RenreFen.ManPhotoEditor.Activity.Accessories;
import com.RenreFen.ManPhotoEditor.Activity.EditOptionsActivity.AccessoriesOption.AccessoriesItem;

import app.callbacks.Action;

public class AccessoriesLauncher implements Action {

    public final AccessoriesItem item;

    public AccessoriesLauncher(AccessoriesItem item) {
        this.item = item;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(item.parent.activity, Accessories.class);
        intent.putExtra("image_Uri", item.parent.activity.imageUri.toString());
        // The result returns to the editor activity's onActivityResult under request code 72.
        item.parent.activity.startActivityForResult(intent, 72);
        item.parent.activity.progressDialog.dismiss();



    }
}

/*
 * Opens the BgEraser screen on the editor's current image, passing imageUri as a string under
 * image_Uri. It then closes the editor's progress dialog.
 */
package app.ui.listeners;

import android.content.Intent;

import com.RenreFen.ManPhotoEditor.Activity.BgEraser;
import com.RenreFen.ManPhotoEditor.Activity.EditOptionsActivity.BgEraserOption.BgEraserItem;

import app.callbacks.Action;

public class BgEraserLauncher implements Action {

    public final BgEraserItem item;

    public BgEraserLauncher(BgEraserItem item) {
        this.item = item;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(item.parent.activity, BgEraser.class);
        intent.putExtra("image_Uri", item.parent.activity.imageUri.toString());
        // imageUri must be non-null here, or toString throws; the result comes back under request
        // code 74.
        item.parent.activity.startActivityForResult(intent, 74);
        item.parent.activity.progressDialog.dismiss();
    }
}

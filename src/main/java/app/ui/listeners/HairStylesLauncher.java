/*
 * Opens the hair styles screen on the editor's current image and waits for a result under request
 * code 71. The image URI is passed as a string under image_Uri, then the progress dialog is
 * closed.
 */
package app.ui.listeners;

import android.content.Intent;

import com.RenreFen.ManPhotoEditor.Activity.EditOptionsActivity.HairStylesOption.HairStylesItem;
import com.RenreFen.ManPhotoEditor.Activity.HairStylesActivity;

import app.callbacks.Action;

public class HairStylesLauncher implements Action {

    public final HairStylesItem item;

    public HairStylesLauncher(HairStylesItem item) {
        this.item = item;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(item.parent.activity, HairStylesActivity.class);
        intent.putExtra("image_Uri", item.parent.activity.imageUri.toString());
        item.parent.activity.startActivityForResult(intent, 71);
        item.parent.activity.progressDialog.dismiss();

    }
}

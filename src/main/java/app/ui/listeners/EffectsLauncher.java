/*
 * Opens the effects screen on the editor's current image and waits for its result under request
 * code 75. The image URI is passed as a string under image_Uri, and the progress dialog is then
 * closed.
 */
package app.ui.listeners;

import android.content.Intent;

import com.RenreFen.ManPhotoEditor.Activity.EditOptionsActivity.EffectsOption.EffectsItem;
import com.RenreFen.ManPhotoEditor.Activity.EffectsActivity;

import app.callbacks.Action;

public class EffectsLauncher implements Action {

    public final EffectsItem item;

    public EffectsLauncher(EffectsItem item) {
        this.item = item;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(item.parent.activity, EffectsActivity.class);
        intent.putExtra("image_Uri", item.parent.activity.imageUri.toString());
        item.parent.activity.startActivityForResult(intent, 75);
        item.parent.activity.progressDialog.dismiss();
    }
}

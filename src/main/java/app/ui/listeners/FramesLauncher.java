/*
 * Opens the Frames screen on the editor's current image for a result under request code 76. The
 * image URI goes as a string under image_Uri, and the editor's progress dialog is closed
 * afterwards.
 */
package app.ui.listeners;

import android.content.Intent;

import com.RenreFen.ManPhotoEditor.Activity.EditOptionsActivity.FramesOption.FramesItem;
import com.RenreFen.ManPhotoEditor.Activity.Frames;

import app.callbacks.Action;

public class FramesLauncher implements Action {

    public final FramesItem item;

    public FramesLauncher(FramesItem item) {
        this.item = item;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(item.parent.activity, Frames.class);
        intent.putExtra("image_Uri", item.parent.activity.imageUri.toString());
        item.parent.activity.startActivityForResult(intent, 76);
        item.parent.activity.progressDialog.dismiss();
    }
}

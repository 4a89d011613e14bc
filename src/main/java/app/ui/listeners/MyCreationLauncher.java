/*
 * Opens MyCreationActivity from the main screen's creation item. It uses a plain start with no
 * extras and no result, and it closes no dialog, unlike the editor launchers.
 */
package app.ui.listeners;

import android.content.Intent;

import com.RenreFen.ManPhotoEditor.Activity.MainActivity.CreationItem;
import com.RenreFen.ManPhotoEditor.Activity.MyCreationActivity;

import app.callbacks.Action;

public class MyCreationLauncher implements Action {
    public final CreationItem item;

    public MyCreationLauncher(CreationItem item) {
        this.item = item;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(item.activity, MyCreationActivity.class);
        item.activity.startActivity(intent);
    }
}

/*
 * Saves the image on the editor's gallery view to storage and opens the share screen. The bitmap
 * comes from the view's drawable and is written by saveImageToStorage. The saved file is handed to
 * the media scanner so it is indexed, then ShareActivity starts with a fade transition.
 */
package app.ui.listeners;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;

import com.RenreFen.ManPhotoEditor.Activity.EditOptionsActivity;
import com.RenreFen.ManPhotoEditor.Activity.EditOptionsActivity.ShareOption.ShareItem;
import com.RenreFen.ManPhotoEditor.Activity.ShareActivity;

import app.callbacks.Action;

import java.io.File;

public class ShareImageListener implements Action {

    public final ShareItem item;

    public ShareImageListener(ShareItem item) {
        this.item = item;
    }

    @Override
    public void execute() {
        item.parent.activity.galleryImage.invalidate();
        // The drawable must be a non-null BitmapDrawable; any other drawable type makes this cast
        // throw ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) item.parent.activity.galleryImage.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        File file = EditOptionsActivity.saveImageToStorage(item.parent.activity, bitmap);
        // Nothing was written: no scan and no share screen.
        if (file == null) {
            return;
        }
        // Passing the file with the image/png type lets the media store index it; the null
        // callback means no completion is reported back.
        MediaScannerConnection.scanFile(item.parent.activity, new String[] { file.getAbsolutePath() }, new String[] { "image/png" }, null);
        // No extras are attached, so the share screen gets no file path from this intent.
        item.parent.activity.startActivity(new Intent(item.parent.activity, ShareActivity.class));
        // This must follow startActivity to apply the fade to that transition.
        item.parent.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}

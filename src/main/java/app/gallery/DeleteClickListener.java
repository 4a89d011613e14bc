/*
 * Asks the user to confirm deleting one row of MyCreationAdapter. On yes, it deletes the saved
 * image from the app-named folder on external storage, drops the matching entry from the adapter's
 * shared static item list, asks the media scanner to rescan that path, then refreshes the list and
 * the activity's empty view. The adapter's activity must be a MyCreationActivity, or the final
 * cast throws.
 */
package app.gallery;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.RenreFen.ManPhotoEditor.Activity.MyCreationActivity;
import com.RenreFen.ManPhotoEditor.R;

import java.io.File;

public class DeleteClickListener implements View.OnClickListener {

    public final MyCreationAdapter adapter;
    /**
     * Row index captured at bind time. It indexes both the fresh folder listing and
     * MyCreationAdapter.items, so the two must hold the same images in the same order.
     */
    public final int position;

    public DeleteClickListener(MyCreationAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(adapter.activity);
        builder.setMessage(adapter.activity.getResources().getString(R.string.delete_msg));
        builder.setPositiveButton(adapter.activity.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                adapter.storageDir = Environment.getExternalStorageDirectory();
                // The folder is listed again at confirmation time. The file removed is whatever
                // sits at this index now, not what the row showed when bound.
                adapter.fileList = new File(adapter.storageDir.getAbsolutePath() + "/" + adapter.activity.getResources().getString(R.string.app_name)).listFiles();
                Log.e("ContentValues", "onClick: files" + adapter.fileList);
                adapter.selectedFile = new File(adapter.storageDir.getAbsolutePath() + "/" + adapter.activity.getResources().getString(R.string.app_name) + "/" + adapter.fileList[position].getName());
                Log.e("ContentValues", "onClick: " + adapter.selectedFile);
                if (adapter.selectedFile.exists()) {
                    Log.e("ContentValues", "onClick: inside");
                    adapter.selectedFile.delete();
                }
                // Removing the item before notifyDataSetChanged makes getItemCount report one
                // fewer row on the redraw.
                MyCreationAdapter.items.remove(position);
                adapter.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(String.valueOf(adapter.selectedFile)))));
                adapter.notifyDataSetChanged();
                ((MyCreationActivity) adapter.activity).updateEmptyView();
            }
        });
        builder.setNegativeButton(adapter.activity.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }
}

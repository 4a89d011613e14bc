/*
 * Shares the saved image at the row's position through a system chooser, together with a
 * promotional text that includes the app's package name.
 */
package app.gallery;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.RenreFen.ManPhotoEditor.R;

import java.io.File;

public class ShareClickListener implements View.OnClickListener {

    public final MyCreationAdapter adapter;
    public final int position;

    public ShareClickListener(MyCreationAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // Depends on storageDir and fileList filled in by MyCreationAdapter's most recent bind.
        File file = new File(adapter.storageDir.getAbsolutePath() + "/" + adapter.activity.getResources().getString(R.string.app_name) + "/" + adapter.fileList[position].getName());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Download the best men beauty app. So Download now  https://play.google.com/store/apps/details?id=" + adapter.activity.getPackageName());
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= 22) {
            // This authority string must match a FileProvider declared for the app, or
            // getUriForFile throws IllegalArgumentException.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(adapter.activity, "com.RenreFen.ManPhotoEditor.provider", file));
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        // Lets the app chosen from the chooser read the content URI without holding storage
        // permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        adapter.activity.startActivity(Intent.createChooser(intent, "Choose an app"));
    }
}

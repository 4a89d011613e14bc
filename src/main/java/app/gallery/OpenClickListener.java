/*
 * Opens ShareActivity for the tapped row, passing the activity's enabled flag as "value" and the
 * absolute path of the row's file as "Subpath".
 */
package app.gallery;

import android.content.Intent;
import android.view.View;

import com.RenreFen.ManPhotoEditor.Activity.MyCreationActivity;
import com.RenreFen.ManPhotoEditor.Activity.ShareActivity;
import com.RenreFen.ManPhotoEditor.R;

public class OpenClickListener implements View.OnClickListener {

    public final MyCreationAdapter adapter;
    public final int position;

    public OpenClickListener(MyCreationAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // The adapter's callback must be a MyCreationActivity.CreationCallback or this cast
        // throws. The path uses that activity's own storageDir and files, not the adapter's
        // listing.
        MyCreationActivity.CreationCallback callback = (MyCreationActivity.CreationCallback) adapter.callbacks;
        Intent intent = new Intent(callback.activity, ShareActivity.class);
        intent.putExtra("value", callback.activity.enabled);
        intent.putExtra("Subpath", callback.activity.storageDir.getAbsolutePath() + "/" + callback.activity.getResources().getString(R.string.app_name) + "/" + callback.activity.files[position].getName());
        callback.activity.startActivity(intent);
    }
}

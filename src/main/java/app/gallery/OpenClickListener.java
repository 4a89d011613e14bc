package app.gallery;

import android.content.Intent;
import android.view.View;

import com.RenreFen.ManPhotoEditor.Activity.MyCreationActivity;
import com.RenreFen.ManPhotoEditor.Activity.ShareActivity;
import com.zomato.photofilters.R;

import app.imageedit.AdapterCallback;

/**
 * Opens one saved creation in ShareActivity.
 */
public class OpenClickListener implements View.OnClickListener {

    public final MyCreationAdapter adapter;
    public final int position;

    public OpenClickListener(MyCreationAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        AdapterCallback adapterCallback = adapter.callbacks;
        int i = position;
        // The adapter's callback must be a MyCreationActivity.CreationCallback, or this cast
        // throws ClassCastException.
        MyCreationActivity.CreationCallback myCreationActivity = (MyCreationActivity.CreationCallback) adapterCallback;
        Intent intent = new Intent(myCreationActivity.activity, ShareActivity.class);
        intent.putExtra("value", myCreationActivity.activity.enabled);
        // The path comes from the activity's files array, so position must be a valid index there.
        intent.putExtra("Subpath", myCreationActivity.activity.storageDir.getAbsolutePath() + "/" + myCreationActivity.activity.getResources().getString(R.string.app_name) + "/" + myCreationActivity.activity.files[i].getName());
        myCreationActivity.activity.startActivity(intent);
    }
}

/*
 * Backs a RecyclerView of the user's saved creations. Each row shows a CreationItem bitmap and
 * gets four click listeners, each holding this adapter and the row position. Binding a row also
 * lists the app-named folder on external storage into shared public fields. The delete and share
 * listeners read those fields, so they rely on a bind having already run. The item list is static,
 * so every instance and every listener sees the list last passed to a constructor.
 */
package app.gallery;

import android.app.Activity;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.RenreFen.ManPhotoEditor.Activity.MyCreationActivity;
import com.RenreFen.ManPhotoEditor.R;

import app.imageedit.AdapterCallback;
import app.model.CreationItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyCreationAdapter extends RecyclerView.Adapter {

    public Activity activity;
    public LayoutInflater inflater;
    public AdapterCallback callbacks;
    /**
     * Static, and replaced by each constructor call. DeleteClickListener removes from it and
     * WallpaperClickListener reads bitmaps from it by position.
     */
    public static List<CreationItem> items = new ArrayList<>();

    public File storageDir, selectedFile;
    public File appDir;
    /**
     * Refilled on every bind by File.listFiles, which returns null when the folder is missing or
     * unreadable and gives no guaranteed order.
     */
    public File[] fileList;

    public MyCreationAdapter(MyCreationActivity myCreationActivity, List<CreationItem> mutableList, AdapterCallback adapterCallback) {
        activity = myCreationActivity;
        items = mutableList;
        callbacks = adapterCallback;
        inflater = LayoutInflater.from(myCreationActivity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        MyCreationAdapter.MyCreationViewHolder myCreationViewHolder = (MyCreationViewHolder) viewHolder;
        myCreationViewHolder.thumbnail.setImageBitmap(items.get(i).bitmap);
        storageDir = Environment.getExternalStorageDirectory();
        appDir = new File(storageDir.getAbsolutePath() + "/" + activity.getResources().getString(R.string.app_name));
        fileList = appDir.listFiles();
        // New listeners are made on each bind. After a delete and notifyDataSetChanged, the
        // rebound rows carry positions that match the shortened list.
        myCreationViewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, i));
        myCreationViewHolder.wallpaperButton.setOnClickListener(new WallpaperClickListener(this, i));
        myCreationViewHolder.shareButton.setOnClickListener(new ShareClickListener(this, i));
        myCreationViewHolder.itemView.setOnClickListener(new OpenClickListener(this, i));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyCreationViewHolder(inflater.inflate(R.layout.mycreationitem, viewGroup, false));
    }

    public class MyCreationViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public LinearLayout deleteButton, shareButton, wallpaperButton;
        public MyCreationViewHolder(@NonNull View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imageview);
            deleteButton = view.findViewById(R.id.loutDelete);
            shareButton = view.findViewById(R.id.loutShare);
            wallpaperButton = view.findViewById(R.id.loutWallpaper);
        }
    }
}

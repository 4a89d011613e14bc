/*
 * Reads the files in the app_name folder on external storage, decodes each one at a reduced size
 * and hands them to MyCreationAdapter in a two-column grid, with an empty view when there are
 * none. files is the listing that listFiles refreshes; updateEmptyView lists the folder again
 * after changes, so files follows the folder.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.RenreFen.ManPhotoEditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gallery.MyCreationAdapter;
import app.imageedit.AdapterCallback;
import app.model.CreationItem;

/**
 * Lists the pictures saved in the app_name folder, one row each in the folder's listing order, since the row
 * listeners index the listing and the list by the same position.
 */
public class MyCreationActivity extends AppCompatActivity {
    public boolean enabled = true;
    public File storageDir = Environment.getExternalStorageDirectory();
    public File[] files;
    public View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        emptyView = findViewById(R.id.empty_view);
        listFiles();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        List<CreationItem> list = new ArrayList<>();
        for (File file : files) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the bounds into options, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            options.inSampleSize = 1;
            // Doubles the sample size while half the current size would still reach the screen
            // either way: a 4000x3000 file on a 1080x1920 screen stops at 2 (4000 / 4 = 1000 <
            // 1080, 3000 / 4 = 750 < 1920), decoding at 2000x1500.
            while (options.outWidth / (options.inSampleSize * 2) >= metrics.widthPixels
                    || options.outHeight / (options.inSampleSize * 2) >= metrics.heightPixels) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            list.add(new CreationItem(BitmapFactory.decodeFile(file.getAbsolutePath(), options)));
        }
        RecyclerView recyclerView = findViewById(R.id.creations);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new MyCreationAdapter(this, list, new CreationCallback(this)));
        updateEmptyView();
    }

    private void listFiles() {
        files = new File(storageDir, getString(R.string.app_name)).listFiles();
        // listFiles gives null when the folder is missing or not a directory, or on an I/O error;
        // the empty array lets the loop in onCreate run zero times.
        if (files == null) {
            files = new File[0];
        }
    }

    /** Lists the folder again, and shows the empty view when no creation is left. */
    public void updateEmptyView() {
        listFiles();
        // Visibility follows the adapter's static items list, not files.
        emptyView.setVisibility(MyCreationAdapter.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public static class CreationCallback implements AdapterCallback {
        /**
         * Only carries the activity for the adapter.
         */
        public final MyCreationActivity activity;

        public CreationCallback(MyCreationActivity activity) {
            this.activity = activity;
        }
    }
}

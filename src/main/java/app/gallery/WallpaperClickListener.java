/*
 * Sets the device wallpaper from the in-memory bitmap of the tapped CreationItem rather than from
 * its saved file, then shows a confirmation toast.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

public class WallpaperClickListener implements View.OnClickListener {

    public final MyCreationAdapter adapter;
    /**
     * Index into MyCreationAdapter.items captured when the row was bound.
     */
    public final int position;

    public WallpaperClickListener(MyCreationAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        android.app.WallpaperManager instance = android.app.WallpaperManager.getInstance(adapter.activity);
        android.util.DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
        adapter.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // An IOException here skips both the size hint and the toast, and is only printed.
            instance.setBitmap(MyCreationAdapter.items.get(position).bitmap);
            // The hint is half the display size; for example, 1080 x 1920 gives 540 x 960.
            instance.suggestDesiredDimensions(width / 2, height / 2);
            Toast.makeText(adapter.activity, "Wallpaper Set", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

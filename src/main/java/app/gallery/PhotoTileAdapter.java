/*
 * Presents images from the app's assets in an AdapterView, each path being a file name inside the
 * asset folder folder. The constructor computes the cell size once from the display width. getView
 * sizes newly inflated cells, caches their views in a holder stored as the tag, and reopens and
 * decodes the asset for every position it renders.
 */
package app.gallery;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.RenreFen.ManPhotoEditor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PhotoTileAdapter extends BaseAdapter {

    public Activity activity;
    public LayoutInflater inflater;
    /**
     * Asset names relative to folder. getItem returns the name and getItemId returns the position
     * as is.
     */
    public ArrayList<String> paths;
    public String folder;
    public int columnWidth;
    public int rowHeight;
    public float density;

    public PhotoTileAdapter(Activity activity, ArrayList<String> paths, String folder) {
        this.activity = activity;
        this.paths = paths;
        this.folder = folder;
        inflater = LayoutInflater.from(activity);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Three columns across the screen width minus 72dp; cell height is 4/3 of its width
        int gridWidth = (int) (displaymetrics.widthPixels - ((density = activity.getResources().getDisplayMetrics().density) * 72));
        columnWidth = gridWidth / 3;
        // With truncation at each step, an 800px screen at density 2.0 gives 800 - 144 = 656, then
        // 656 / 3 = 218 wide and 218 * 400 / 300 = 290 high, truncated from 290.67.
        rowHeight = ((gridWidth / 3) * 400) / 300;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return  paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PhotoTileAdapterCellHolder holder;
        final AssetManager am = activity.getAssets();
        if (convertView == null) {
            holder = new PhotoTileAdapterCellHolder();
            // With no parent passed, the root's layout size attributes are lost, so the explicit
            // width and height params below fix the cell size.
            convertView = inflater.inflate(R.layout.items, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.symbol);
            holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.parentLyt);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(columnWidth, rowHeight);
            holder.parentLayout.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (PhotoTileAdapterCellHolder) convertView.getTag();
        }

        // try-with-resources closes the stream. An IOException is only printed, so a recycled cell
        // keeps its last image. A file that cannot be decoded produces a null bitmap and an empty
        // cell.
        try (InputStream imageStream = am.open(folder + "/" + paths.get(position))) {
            Bitmap image = BitmapFactory.decodeStream(imageStream);
            holder.imageView.setImageBitmap(image);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    public class PhotoTileAdapterCellHolder{

        public ImageView imageView;
        public RelativeLayout parentLayout;

    }
}

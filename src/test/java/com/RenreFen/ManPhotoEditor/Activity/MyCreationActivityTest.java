/*
 * Tests MyCreationActivity, which lists the pictures in the ManPhotoEditor folder on external
 * storage. Before each test three 60x80 PNGs are written there as Img0 to Img2, one plain red, one
 * green and one blue, so one pixel tells a row apart. Rows are fetched from the RecyclerView by
 * adapter position, which needs the rows bound, so start() idles the main thread after setup. The
 * tests compare colours between the list and the share screen or the wallpaper rather than tying a
 * position to a colour, so they hold for any order the activity lists the files in.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.RenreFen.ManPhotoEditor.R;
import com.RenreFen.ManPhotoEditor.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    /**
     * Fill colours of Img0, Img1 and Img2, in that order.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    File folder;

    @Before
    public void saveThree() throws Exception {
        Screens.grantStorage();
        folder = new File(Environment.getExternalStorageDirectory(), "ManPhotoEditor");
        // The listFiles counts below expect these three files to be the folder's only contents.
        folder.mkdirs();
        for (int i = 0; i < COLORS.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            try (FileOutputStream out = new FileOutputStream(new File(folder, "Img" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    MyCreationActivity start() {
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // Lets the list bind its rows, so that findViewHolderForAdapterPosition finds a holder.
        Screens.idle(0);
        return activity;
    }

    View row(MyCreationActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.creations);
        // The holder is null for a position that is not bound, which would throw here. The tests
        // use positions 0 to 2 only.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The colour the row at position shows. */
    int shown(MyCreationActivity activity, int position) {
        ImageView image = row(activity, position).findViewById(R.id.imageview);
        // (5, 5) lies inside every one of the 60x80 one-colour pictures.
        return ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5);
    }

    /** Taps a button of the dialog shown last; its click runs once the main thread idles. */
    void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Screens.idle(0);
    }

    @Test
    public void gridShowsOneRowPerSavedPictureAndTheEmptyViewWithNone() {
        MyCreationActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.creations);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        // Empties the folder and starts a new activity, whose list is then empty and shows the
        // empty view.
        for (File f : folder.listFiles()) f.delete();
        assertEquals(View.VISIBLE, start().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void tappingARowOpensThatPictureInTheShareScreen() {
        MyCreationActivity activity = start();
        row(activity, 1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        ImageView image = share.findViewById(R.id.share_image);
        int color = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5);
        // The share screen shows the same picture as row 1.
        assertEquals(shown(activity, 1), color);
    }

    @Test
    public void shareSendsThatPictureAsAContentUri() {
        MyCreationActivity activity = start();
        row(activity, 2).findViewById(R.id.loutShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture goes out as a content Uri under the app's provider authority, not as a file
        // Uri, and its path ends with that file's name.
        assertEquals("content", stream.getScheme());
        assertEquals("com.RenreFen.ManPhotoEditor.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(activity.files[2].getName()));
    }

    @Test
    public void wallpaperSetsThatPicture() {
        MyCreationActivity activity = start();
        row(activity, 0).findViewById(R.id.loutWallpaper).performClick();
        // Robolectric's WallpaperManager shadow keeps the bitmap set for the system flag.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(shown(activity, 0), wallpaper.getPixel(5, 5));
    }

    @Test
    public void deleteAsksAndOnlyYesDeletesThatPicture() {
        MyCreationActivity activity = start();
        row(activity, 0).findViewById(R.id.loutDelete).performClick();
        // No keeps all three files.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, folder.listFiles().length);

        // The name is saved before the delete, so the check below can look for that file
        // afterwards.
        String first = activity.files[0].getName();
        row(activity, 0).findViewById(R.id.loutDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(folder, first).exists());
        assertEquals(2, folder.listFiles().length);
        RecyclerView list = activity.findViewById(R.id.creations);
        // The list drops the row as well as the file.
        assertEquals(2, list.getAdapter().getItemCount());

        // Two more deletes at position 0 empty the folder, and the list then shows the empty view.
        for (int i = 0; i < 2; i++) {
            row(activity, 0).findViewById(R.id.loutDelete).performClick();
            answer(DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }
}

/*
 * Drives the home screen under Robolectric: each test builds a fresh MainActivity once storage is
 * granted, clicks its buttons and plays back the results of the screens it starts. Gallery and
 * camera answers go through shadowOf(activity).receiveResult, which needs the intent the activity
 * really started, so every answer first reads that intent back. Crop checks read the cropped
 * bitmap from the CropImageView and compare its sizes or pixels. A finished crop and a failed one
 * are told apart by the last activity started and by whether the crop panel is still visible.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.RenreFen.ManPhotoEditor.R;
import com.RenreFen.ManPhotoEditor.Screens;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rebuilt by start() before every test, so no crop state carries from one test to the next.
     */
    MainActivity activity;

    @Before
    public void start() {
        // Granted before the build because setup() runs onCreate through onResume at once, and
        // these screens read and write external storage.
        Screens.grantStorage();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps gallery and answers the picker with the given picture. */
    void pick(Uri picture) {
        activity.findViewById(R.id.gallery).performClick();
        // receiveResult below must get this same intent, so the answer reaches onActivityResult
        // with the request the activity made.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        // RESULT_OK with the picture Uri as the intent's data, the form a picker's answer takes.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    View crop() {
        // The crop panel. Its visibility shows whether the crop or the home buttons are in front.
        return activity.findViewById(R.id.Crop_Activity);
    }

    /**
     * The media store's scan, which the platform runs on a camera's file output before handing it on (this app
     * targets SDK 28); it keeps the file's Uri.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Builds the reply from arg alone, as a file path, and ignores method and extras, so any
         * call on this authority returns a file Uri for arg.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * Returning true lets buildContentProvider register it. The other operations do nothing,
         * because only call is reached.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void homeShowsItsThreeButtons() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mycreation).getVisibility());
        // INVISIBLE rather than GONE, so the hidden crop panel still takes its place in the
        // layout.
        assertEquals(View.INVISIBLE, crop().getVisibility());
    }

    @Test
    public void galleryOpensTheCropWithThePickedImageAndRefusesWhatIsNoImage() throws Exception {
        // A text file on external storage. A picker may hand back any file, and this one does not
        // decode as a bitmap.
        File notImage = new File(Environment.getExternalStorageDirectory(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(notImage)) {
            out.write("no picture".getBytes());
        }
        pick(Uri.fromFile(notImage));
        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, crop().getVisibility());

        // A 200x100 photo. The crop window starts over the whole picture, so width over height is
        // 2.0, with 0.05 allowed for rounding.
        pick(Screens.photo(200, 100));
        assertEquals(View.VISIBLE, crop().getVisibility());
        Bitmap cropped = ((CropImageView) activity.findViewById(R.id.CropImageView)).getCroppedImage();
        assertEquals(2.0, (double) cropped.getWidth() / cropped.getHeight(), 0.05);
    }

    @Test
    public void cameraOpensTheCropWithThePhotoItWrote() throws Exception {
        // Registers MediaScanner under MediaStore.AUTHORITY, so any call to the media store's
        // authority during this test reaches it.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        activity.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        // The activity chose where the camera should write. The test acts as the camera by writing
        // a PNG there, then answers RESULT_OK with no data, as a camera given EXTRA_OUTPUT does.
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, crop().getVisibility());
        Bitmap cropped = ((CropImageView) activity.findViewById(R.id.CropImageView)).getCroppedImage();
        // Yellow at the centre shows that the crop holds the written file's contents and not only
        // its size.
        assertEquals(Color.YELLOW, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2));
    }

    @Test
    public void cropSquareFreeSizeRotateAndBack() throws Exception {
        pick(Screens.photo(200, 100));
        // Idles the main thread before anything is measured, since scale below divides the view's
        // width by the picture's width.
        Screens.idle(0);
        CropImageView cropView = activity.findViewById(R.id.CropImageView);
        Bitmap whole = cropView.getCroppedImage();
        activity.findViewById(R.id.square).performClick();
        Bitmap square = cropView.getCroppedImage();
        assertEquals(square.getHeight(), square.getWidth());
        // The window is centred: dragging its right edge inwards keeps it square only while the ratio is fixed.
        float scale = (float) cropView.getWidth() / whole.getWidth();
        // right is the square window's right edge in view pixels. The window is centred in a
        // picture 200 wide and is 100 wide, so its edge is at (200 + 100) / 2 = 150 picture
        // pixels, times scale.
        float right = (whole.getWidth() + square.getWidth()) / 2f * scale, middle = cropView.getHeight() / 2f;
        // Drags the edge 20 picture pixels inward. With the ratio fixed the height shrinks too, so
        // fixed comes out near 80x80, within 1 for rounding.
        Screens.drag(cropView, right, middle, right - 20 * scale, middle);
        Bitmap fixed = cropView.getCroppedImage();
        assertEquals(fixed.getHeight(), fixed.getWidth());
        assertEquals(square.getWidth() - 20, fixed.getWidth(), 1);
        // Free size releases the ratio. right moves to where the last drag left the edge, so the
        // next drag starts on it.
        activity.findViewById(R.id.free_size).performClick();
        right -= 20 * scale;
        Screens.drag(cropView, right, middle, right - 20 * scale, middle);
        Bitmap free = cropView.getCroppedImage();
        // Only the width shrinks, to about 60, and the height stays that of fixed.
        assertEquals(fixed.getWidth() - 20, free.getWidth(), 1);
        assertEquals(fixed.getHeight(), free.getHeight());

        // Rotate turns the whole picture a quarter clockwise each tap: the left (red) half comes on top.
        activity.findViewById(R.id.rotate).performClick();
        // After a rotate the cropped image spans the whole picture with its sides swapped: 100x200
        // for the 200x100 photo.
        Bitmap turned = cropView.getCroppedImage();
        assertEquals(whole.getWidth(), turned.getHeight());
        assertEquals(whole.getHeight(), turned.getWidth());
        // At mid-width, two pixels from the top, lies the picture's former left edge, which is
        // red.
        assertEquals(Color.RED, turned.getPixel(turned.getWidth() / 2, 2));
        activity.findViewById(R.id.rotate).performClick();
        // A second quarter turn makes the picture landscape again, 200 wide.
        assertEquals(whole.getWidth(), cropView.getCroppedImage().getWidth());

        // Back during a crop hides the crop panel and keeps the activity open instead of finishing
        // it.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, crop().getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void doneWritesTheCropAndOpensTheEditScreen() throws Exception {
        pick(Screens.photo(200, 100));
        activity.findViewById(R.id.square).performClick();
        // With square chosen, Done writes the square crop to Smarty/Temp/temp_100.png and starts
        // EditOptionsActivity with that file's Uri as the string extra image_Uri.
        activity.findViewById(R.id.done).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditOptionsActivity.class.getName(), next.getComponent().getClassName());
        File temp = new File(Environment.getExternalStorageDirectory(), "Smarty/Temp/temp_100.png");
        assertEquals(Uri.fromFile(temp).toString(), next.getStringExtra("image_Uri"));
        Bitmap written = BitmapFactory.decodeFile(temp.getPath());
        assertNotNull(written);
        assertEquals(written.getWidth(), written.getHeight());
        // Done also hides the crop panel, so returning here shows the home buttons.
        assertEquals(View.INVISIBLE, crop().getVisibility());
    }

    @Test
    public void aFailedCropWriteKeepsTheCropOnScreen() throws Exception {
        // Set before Done, so the crop's write fails. Done must then neither start the edit screen
        // nor hide the crop.
        Screens.blockSave();
        pick(Screens.photo(200, 100));
        activity.findViewById(R.id.done).performClick();
        // The last screen started is still the picker: the edit screen did not open.
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(View.VISIBLE, crop().getVisibility());
    }

    @Test
    public void myCreationOpensTheCreationsScreen() {
        activity.findViewById(R.id.mycreation).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The component's class name is checked, not an action, because the creations screen is
        // opened by an explicit intent.
        assertEquals(MyCreationActivity.class.getName(), next.getComponent().getClassName());
    }
}

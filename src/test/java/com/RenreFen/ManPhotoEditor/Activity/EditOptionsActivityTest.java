/*
 * Tests EditOptionsActivity, started the way the home screen's crop hands it on, with image_Uri
 * pointing at Smarty/Temp/temp_100.png copied from a 200x100 photo that is red on the left and
 * blue on the right. It checks that the photo is shown fitted to the screen, that each tool button
 * starts its editor with a request code and the picture's Uri, and that an editor's result is
 * shown and passed to the next tool. It also covers a cancelled result, saving into the
 * ManPhotoEditor folder, a save that fails, the share screen and back. open clicks a button, idles
 * past the progress dialog and returns the started intent with its request code.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.RenreFen.ManPhotoEditor.R;
import com.RenreFen.ManPhotoEditor.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class EditOptionsActivityTest {
    EditOptionsActivity activity;
    Uri temp;

    @Before
    public void start() throws Exception {
        Screens.grantStorage();
        // As the home screen's crop hands it on: the picture is Smarty/Temp/temp_100.png.
        File file = new File(Environment.getExternalStorageDirectory(), "Smarty/Temp/temp_100.png");
        // The copy replaces any file already at that path.
        Files.copy(new File(Screens.photo(200, 100).getPath()).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        temp = Uri.fromFile(file);
        activity = Robolectric.buildActivity(EditOptionsActivity.class,
                new Intent().putExtra("image_Uri", temp.toString())).setup().get();
    }

    Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.gallery_image)).getDrawable()).getBitmap();
    }

    /** Taps a tool button and returns what it started, after the progress dialog's 500 ms. */
    ShadowActivity.IntentForResult open(int tool) {
        activity.findViewById(tool).performClick();
        Screens.idle(500);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void thePhotoShowsFittedToTheScreen() {
        Bitmap shown = shown();
        // The width is the display width and the height is half of it, keeping the photo's 2:1
        // shape.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, shown.getWidth());
        assertEquals(shown.getWidth() / 2, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(5, 5));
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() - 5, 5));
    }

    @Test
    public void eachToolButtonOpensItsEditorWithThePicture() {
        // Each row holds a button id, the editor it must start and the request code it must use.
        Object[][] tools = {
                {R.id.effects, EffectsActivity.class, 75}, {R.id.blur_activity, Blur.class, 77},
                {R.id.frames, Frames.class, 76}, {R.id.makeover, MakeOver.class, 73},
                {R.id.man_styles, HairStylesActivity.class, 71}, {R.id.suits, Suits.class, 73},
                {R.id.accessories, Accessories.class, 72}, {R.id.background_changer, BgEraser.class, 74}};
        for (Object[] tool : tools) {
            ShadowActivity.IntentForResult started = open((Integer) tool[0]);
            assertEquals(((Class<?>) tool[1]).getName(), started.intent.getComponent().getClassName());
            assertEquals(tool[2], started.requestCode);
            assertEquals(temp.toString(), started.intent.getStringExtra("image_Uri"));
            // After the 500 ms idle the progress dialog has closed again, before the next button
            // in the loop is clicked.
            assertFalse(activity.progressDialog.isShowing());
        }
    }

    @Test
    public void anEditorsResultShowsAndTheNextToolGetsIt() {
        ShadowActivity.IntentForResult started = open(R.id.frames);
        Frames frames = Robolectric.buildActivity(Frames.class, started.intent).setup().get();
        Screens.idle(20);
        frames.done_button.performClick();
        Screens.idle(500);
        // The frames screen's own result code and intent are handed back to this activity.
        shadowOf(activity).receiveResult(started.intent, shadowOf(frames).getResultCode(), shadowOf(frames).getResultIntent());

        // The frame's border now stands around the photo.
        Bitmap shown = shown();
        Bitmap framed = Screens.returnedPicture(frames);
        assertEquals(framed.getWidth(), shown.getWidth());
        // Column 2 at mid-height is inside the frame border, so it matches the framed picture and
        // is no longer red.
        assertEquals(framed.getPixel(2, framed.getHeight() / 2), shown.getPixel(2, shown.getHeight() / 2));
        assertTrue(shown.getPixel(2, shown.getHeight() / 2) != Color.RED);

        Intent next = open(R.id.blur_activity).intent;
        // The next tool gets a file holding the framed picture, not the original photo.
        Bitmap handedOn = BitmapFactory.decodeFile(Uri.parse(next.getStringExtra("image_Uri")).getPath());
        assertEquals(framed.getPixel(2, framed.getHeight() / 2), handedOn.getPixel(2, handedOn.getHeight() / 2));
    }

    @Test
    public void aResultInAnotherFileShowsChainsAndIsSavedAndACancelLeavesIt() throws Exception {
        File other = new File(Environment.getExternalStorageDirectory(), "Smarty/Temp/result.png");
        Bitmap yellow = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        yellow.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(other)) {
            yellow.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult started = open(R.id.effects);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("erase_image", Uri.fromFile(other).toString()));
        assertEquals(Color.YELLOW, shown().getPixel(5, 5));

        started = open(R.id.suits);
        assertEquals(Uri.fromFile(other).toString(), started.intent.getStringExtra("image_Uri"));
        // The tool (or its sub-screen) has written over the file before it is backed out of.
        Files.copy(new File(temp.getPath()).toPath(), other.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Color.YELLOW, shown().getPixel(5, 5));

        activity.findViewById(R.id.save).performClick();
        // Save copies what is shown, so the first file in the folder holds the yellow result and
        // not the overwritten file.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "ManPhotoEditor").listFiles();
        assertEquals(Color.YELLOW, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(5, 5));
    }

    @Test
    public void aFailedSaveOpensNoShareScreen() throws Exception {
        // A file where the save folder should be, so the picture can't be written.
        new File(Environment.getExternalStorageDirectory(), "ManPhotoEditor").createNewFile();
        activity.findViewById(R.id.save).performClick();
        // With the folder blocked, no share screen starts and no path goes to the media scanner.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    @Test
    public void saveWritesThePictureAndTheShareScreenShowsAndSharesIt() {
        activity.findViewById(R.id.save).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "ManPhotoEditor");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // Img, an optional minus sign, digits and .png.
        assertTrue(saved[0].getName().matches("Img-?\\d+\\.png"));
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(shown().getWidth() - 5, 5));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        Bitmap onShare = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_image)).getDrawable()).getBitmap();
        assertEquals(Color.BLUE, onShare.getPixel(onShare.getWidth() - 5, 5));

        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent under EXTRA_INTENT; its EXTRA_STREAM must point at
        // the saved file.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith(saved[0].getName()));
        share.findViewById(R.id.back).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void theBackButtonGoesBack() {
        activity.findViewById(R.id.back).performClick();
        // Back finishes only after a delay: the screen is still open right away and finishing
        // after the 300 ms idle.
        assertFalse(activity.isFinishing());
        Screens.idle(300);
        assertTrue(activity.isFinishing());
    }
}

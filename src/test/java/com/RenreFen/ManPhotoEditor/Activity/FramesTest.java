/*
 * Opens Frames on a 200x200 test photo and reads rootLayout drawn into a bitmap, where the frame
 * border and the photo under it are sampled at fixed points. Multi-touch events sent to rootLayout
 * check scaling, turning and moving of the photo beneath a fixed frame. Category buttons toggle a
 * three-item grid behind a short-lived blocker; picking an item swaps the frame. Further tests
 * cover flip, back, asset stream closing, and done with a working or a blocked save into
 * MediaStore.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import static com.RenreFen.ManPhotoEditor.Screens.second;
import static com.RenreFen.ManPhotoEditor.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.RenreFen.ManPhotoEditor.R;
import com.RenreFen.ManPhotoEditor.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FramesTest {
    /** The default frame's border colour (attitudeframe_1), and the first Love frame's. */
    static final int ATTITUDE = 0xFF8D6E63, LOVE_1 = 0xFFF44336;
    Frames frames;

    @Before
    public void start() throws Exception {
        Screens.grantStorage();
        // The default frame is 300x400: a 200x200 photo is fitted to 300x300, shown at x1.1 about (150, 200).
        frames = Robolectric.buildActivity(Frames.class, Screens.toolIntent(Frames.class, Screens.photo(200, 200))).setup().get();
        // Lets the paused main looper run the first layout before any capture.
        Screens.idle(20);
    }

    static Bitmap shot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * The idle lets the grid lay out its cells, because getChildAt(0) is null until it has.
     */
    void pickFirstLoveFrame() {
        frames.loveButton.performClick();
        Screens.idle(20);
        frames.frameGrid.performItemClick(frames.frameGrid.getChildAt(0), 0, 0);
    }

    /**
     * xy holds x, y pairs, one for each pointer.
     */
    void send(int action, float... xy) {
        frames.rootLayout.dispatchTouchEvent(touch(action, xy));
    }

    @Test
    public void photoShowsInTheDefaultFrameAndFingersScaleTurnAndMoveIt() {
        // 200 fitted to 300 is x1.5, then x1.1 gives x1.65 about (150, 200): the 40-px-wide red,
        // green and blue areas land at x 60, 150 and 197.
        Bitmap b = shot(frames.rootLayout);
        assertEquals(300, b.getWidth());
        assertEquals(ATTITUDE, b.getPixel(5, 200));
        assertEquals(Color.GREEN, b.getPixel(150, 200));
        assertEquals(Color.RED, b.getPixel(60, 200));
        assertEquals(Color.BLUE, b.getPixel(197, 200));
        // Two fingers spread from 200 to 300 apart: x1.25, the green square reaches x 197.
        send(MotionEvent.ACTION_DOWN, 50, 200);
        send(second(MotionEvent.ACTION_POINTER_DOWN), 50, 200, 250, 200);
        send(MotionEvent.ACTION_MOVE, 30, 200, 270, 200);
        send(MotionEvent.ACTION_MOVE, 0, 200, 300, 200);
        assertEquals(Color.GREEN, shot(frames.rootLayout).getPixel(197, 200));
        // The fingers turn a quarter clockwise: red (left) goes to the top.
        for (int deg = 30; deg <= 90; deg += 30) {
            double r = Math.toRadians(deg);
            // Radius 150 about (150, 200) at 30, 60 and 90 degrees; with y pointing down, the left
            // finger climbs to (150, 50), a quarter turn clockwise.
            float dx = (float) (150 * Math.cos(r)), dy = (float) (150 * Math.sin(r));
            send(MotionEvent.ACTION_MOVE, 150 - dx, 200 - dy, 150 + dx, 200 + dy);
        }
        send(second(MotionEvent.ACTION_POINTER_UP), 150, 50, 150, 350);
        send(MotionEvent.ACTION_UP, 150, 50);
        b = shot(frames.rootLayout);
        assertEquals(Color.RED, b.getPixel(150, 120));
        assertEquals(Color.BLUE, b.getPixel(150, 280));
        // One finger moves the photo under the frame.
        Screens.drag(frames.rootLayout, 100, 100, 140, 140);
        b = shot(frames.rootLayout);
        assertEquals(Color.GREEN, b.getPixel(215, 265));
        assertEquals(ATTITUDE, b.getPixel(5, 200));
    }

    @Test
    public void eachCategoryOpensAGridThatASecondTapClosesAndAnItemPutsThatFrameOn() {
        for (int id : new int[] {R.id.attitudeframe, R.id.fashionframe, R.id.machoframe, R.id.loveframe, R.id.borderframe}) {
            frames.findViewById(id).performClick();
            assertEquals(View.VISIBLE, frames.categoryLayout.getVisibility());
            // Each category grid holds exactly three frames.
            assertEquals(3, frames.frameGrid.getAdapter().getCount());
            // dont_click blocks taps for the 600 ms of the opening animation, then hides.
            assertEquals(View.VISIBLE, frames.dont_click.getVisibility());
            Screens.idle(600);
            assertEquals(View.INVISIBLE, frames.dont_click.getVisibility());
            frames.findViewById(id).performClick();
            assertEquals(View.INVISIBLE, frames.categoryLayout.getVisibility());
            // Waits out the closing animation before the next category is opened.
            Screens.idle(600);
        }
        pickFirstLoveFrame();
        // Picking an item hides the grid with GONE, unlike the INVISIBLE left by a second tap on
        // the category.
        assertEquals(View.GONE, frames.categoryLayout.getVisibility());
        Bitmap b = shot(frames.rootLayout);
        assertEquals(LOVE_1, b.getPixel(5, 200));
        assertEquals(Color.GREEN, b.getPixel(150, 200));
    }

    @Test
    public void flipMirrorsThePhoto() {
        frames.flipButton.performClick();
        Bitmap b = shot(frames.rootLayout);
        // The mirror is about x 150: red moves from 60 to 240, blue the other way, and the border
        // stays.
        assertEquals(Color.BLUE, b.getPixel(60, 200));
        assertEquals(Color.RED, b.getPixel(240, 200));
        assertEquals(ATTITUDE, b.getPixel(5, 200));
        frames.flipButton.performClick();
        assertEquals(Color.RED, shot(frames.rootLayout).getPixel(60, 200));
    }

    @Test
    public void backClosesAnOpenGridElseCancels() {
        frames.fashionButton.performClick();
        // With a grid open, the back button only closes it; a second back then cancels.
        frames.back_button.performClick();
        assertEquals(View.INVISIBLE, frames.categoryLayout.getVisibility());
        assertFalse(frames.isFinishing());
        frames.onBackPressed();
        assertTrue(frames.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(frames).getResultCode());
    }

    @Test
    public void theFrameGridClosesTheAssetItOpensForEachCell() throws Exception {
        // Each asset stream holds a reference on the AssetManager until it is closed.
        Field refs = AssetManager.class.getDeclaredField("mNumRefs");
        refs.setAccessible(true);
        int before = refs.getInt(frames.getAssets());
        frames.loveButton.performClick();
        Screens.idle(20);
        assertEquals(3, frames.frameGrid.getChildCount());
        // An unchanged count after three cells are built means each cell's asset stream was
        // closed.
        assertEquals(before, refs.getInt(frames.getAssets()));
    }

    @Test
    public void aSaveThatFailsKeepsTheFrameOnScreenAndReturnsNothing() {
        pickFirstLoveFrame();
        Screens.blockSave();
        frames.done_button.performClick();
        Screens.idle(500);
        Screens.assertKeptWithNoResult(frames, frames.progressDialog);
        // A blocked save must also add no MediaStore row.
        assertTrue(shadowOf(frames.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void doneWritesTheFramedPictureAndReturnsIt() {
        pickFirstLoveFrame();
        frames.done_button.performClick();
        Screens.idle(500);
        assertTrue(frames.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
        File file = new File(Environment.getExternalStorageDirectory(), "Smarty/Temp/temp_100.png");
        assertEquals(Uri.fromFile(file).toString(), shadowOf(frames).getResultIntent().getStringExtra("erase_image"));
        // The one MediaStore insert records the saved file's absolute path under "_data".
        ContentValues values = shadowOf(frames.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(file.getAbsolutePath(), values.getAsString("_data"));
        Bitmap b = Screens.returnedPicture(frames);
        // The saved picture is the frame's full 400-px height, with the Love border and the photo
        // centre kept.
        assertEquals(400, b.getHeight());
        assertEquals(LOVE_1, b.getPixel(5, 200));
        assertEquals(Color.GREEN, b.getPixel(150, 200));
    }
}

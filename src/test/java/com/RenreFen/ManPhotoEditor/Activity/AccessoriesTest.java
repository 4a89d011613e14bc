/*
 * Drives the Accessories screen under Robolectric, with a fresh activity per test opened on a red,
 * green and blue 160x100 photo. pixel samples the activity's screenshot, photo reads the bitmap
 * the applied accessories are merged into, and pick opens a category grid, taps an item and waits
 * out the 600 ms delay. The tests cover fitting, the grids, placing an item and moving, scaling
 * and turning it with fingers, flip, tint and fade, apply, cancel and back, and a successful and a
 * failed done.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import static com.RenreFen.ManPhotoEditor.Screens.idle;
import static com.RenreFen.ManPhotoEditor.Screens.second;
import static com.RenreFen.ManPhotoEditor.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.RenreFen.ManPhotoEditor.R;
import com.RenreFen.ManPhotoEditor.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class AccessoriesTest {
    // A 160x100 photo fits a 320x470 mdpi screen less 120dp as 320x200. An accessory starts at scale 0.6, placed as
    // if it were the 200x80 classic_1: the item's (100, 40) on the centre (160, 100). The first glasses are a white
    // circle in the left half of a 160x60 picture, centred at (40, 30): on the photo at (124, 94), where it is green.
    Accessories a;

    @Before
    public void start() throws Exception {
        Screens.grantStorage();
        a = Robolectric.buildActivity(Accessories.class,
                Screens.toolIntent(Accessories.class, Screens.photo(160, 100))).setup().get();
        idle(0);
    }

    int pixel(int x, int y) {
        return a.takeScreenshot().getPixel(x, y);
    }

    Bitmap photo() {
        return ((BitmapDrawable) a.hairstyleImageView.getDrawable()).getBitmap();
    }

    void pick(int button, int item) {
        a.findViewById(button).performClick();
        a.gridView.performItemClick(null, item, item);
        idle(600);
    }

    @Test
    public void thePhotoShowsFitted() {
        assertEquals(320, a.rootLayout.getWidth());
        assertEquals(200, a.rootLayout.getHeight());
        // The samples at x = 40, 160 and 280 lie in the left, middle and right of the 320 px wide
        // fitted photo.
        assertEquals(Color.RED, pixel(40, 100));
        assertEquals(Color.GREEN, pixel(160, 100));
        assertEquals(Color.BLUE, pixel(280, 100));
    }

    @Test
    public void eachCategoryOpensItsGridAndASecondTapClosesIt() throws Exception {
        int[] buttons = {R.id.sunglasses, R.id.cap, R.id.stole, R.id.tie, R.id.chain, R.id.earring};
        String[] folders = {"glass", "cap", "stoles", "tie", "chain", "earrings"};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(View.VISIBLE, a.categoryLayout.getVisibility());
            assertEquals(View.VISIBLE, a.dontClickButton.getVisibility());
            idle(600);
            assertEquals(View.INVISIBLE, a.dontClickButton.getVisibility());
            // The grid holds one cell per file in the category's asset folder.
            assertEquals(a.getAssets().list("Accessories/" + folders[i]).length, a.gridView.getChildCount());
            assertTrue(a.gridView.getChildCount() >= 3);
            a.findViewById(buttons[i]).performClick();
            assertEquals(View.INVISIBLE, a.categoryLayout.getVisibility());
            idle(600);
        }
    }

    @Test
    public void aTappedItemGoesOnThePhotoAndFingersMoveScaleAndTurnIt() {
        pick(R.id.sunglasses, 0);
        assertEquals(View.VISIBLE, a.bottomSubButtonsLayout.getVisibility());
        assertEquals(Color.WHITE, pixel(124, 94));
        View o = a.addStylesImageView;
        o.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // One finger drags the item by (30, 20) in two steps.
        o.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 115, 110));
        o.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 120));
        // A second finger lands 100 px away; spreading to 200 and then 300 px scales the item, and
        // the last move stands both fingers on x = 180, still 300 px apart with the same focus
        // (180, 120), turning it a quarter.
        o.dispatchTouchEvent(touch(second(MotionEvent.ACTION_POINTER_DOWN), 130, 120, 230, 120));
        o.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 120, 280, 120));
        o.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 120, 330, 120));
        o.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 180, -30, 180, 270));
        // Two item points 10 px apart along x go through the final matrix: the centre (100, 40)
        // should land on (160, 100) + (30, 20) = (190, 120), the other 10 x 0.9 = 9 px below it
        // along the turned axis.
        float[] p = {100, 40, 110, 40};
        a.addStylesImageView.getImageMatrix().mapPoints(p);
        // Moved by (30, 20), scaled by 300 / 200 to 0.9, turned a quarter clockwise about the placeholder's centre.
        assertEquals(190, p[0], 0.5);
        assertEquals(120, p[1], 0.5);
        assertEquals(190, p[2], 0.5);
        assertEquals(129, p[3], 0.5);
    }

    @Test
    public void flipMirrorsSwatchesTintAndTheBarFades() {
        pick(R.id.sunglasses, 0);
        a.flipButton.performClick();
        assertEquals(Color.GREEN, pixel(124, 94));
        // Flip mirrors within the 160 px picture: the circle's centre x of 40 becomes 120, placed
        // at 160 + (120 - 100) x 0.6 = 172, and the photo's green shows again at 124.
        assertEquals(Color.WHITE, pixel(172, 94));
        a.flipButton.performClick();
        assertEquals(Color.WHITE, pixel(124, 94));
        a.colourButton.performClick();
        assertEquals(View.VISIBLE, a.hairColorScroll.getVisibility());
        a.colorButtons[14].performClick();
        assertEquals(0xFFFF4040, pixel(124, 94));
        a.fadeSeekBar.setProgress(0);
        // Each channel is tint x 125/255 plus green photo x 130/255: green gives 64 x 125/255 +
        // 255 x 130/255 ≈ 161, red 255 x 125/255 = 125, blue 64 x 125/255 ≈ 31.
        int faded = pixel(124, 94);
        // 125 / 255 of the tint over the green photo.
        assertEquals(125, Color.red(faded), 2);
        assertEquals(161, Color.green(faded), 2);
        assertEquals(31, Color.blue(faded), 2);
    }

    @Test
    public void applyStacksCancelDropsBackRestoresAndSystemBackClosesTheGridFirst() {
        pick(R.id.sunglasses, 0);
        a.doneStyleButton.performClick();
        pick(R.id.cap, 0);
        // The cap is dragged by (60, 60) before it is applied on top of the merged glasses.
        Screens.drag(a.addStylesImageView, 100, 100, 160, 160);
        a.doneStyleButton.performClick();
        Bitmap both = photo();
        assertEquals(Color.WHITE, both.getPixel(124, 94));
        assertEquals(Color.WHITE, both.getPixel(196, 154));
        pick(R.id.stole, 1);
        assertEquals(0xFFE0B040, pixel(196, 138));
        a.cancelButton.performClick();
        // Cancel drops the stole and leaves the merged photo beneath it, the very same bitmap
        // object.
        assertEquals(Color.WHITE, pixel(196, 138));
        assertSame(both, photo());
        a.backButton.performClick();
        // Back undoes both applies: the photo's own green and blue return where the two
        // accessories were.
        assertEquals(Color.GREEN, photo().getPixel(124, 94));
        assertEquals(Color.BLUE, photo().getPixel(196, 154));
        a.findViewById(R.id.tie).performClick();
        a.onBackPressed();
        // With a grid open, the first system back only closes it and the activity stays.
        assertEquals(View.INVISIBLE, a.categoryLayout.getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // The second back finishes without setting a result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void doneReturnsTheComposedPicture() throws Exception {
        pick(R.id.sunglasses, 0);
        a.doneButton.performClick();
        // Waits out the 500 ms delay after which done captures and finishes.
        idle(500);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        File saved = new File(Environment.getExternalStorageDirectory(), "Smarty/Temp/temp_100.png");
        assertEquals(Uri.fromFile(saved).toString(), shadowOf(a).getResultIntent().getStringExtra("erase_image"));
        Bitmap out;
        try (FileInputStream in = new FileInputStream(saved)) {
            out = BitmapFactory.decodeStream(in);
        }
        assertEquals(Color.WHITE, out.getPixel(124, 94));
        assertEquals(Color.RED, out.getPixel(40, 100));
        // The saved PNG has the 320 px width of the fitted layout, not the 160 px of the source
        // photo, and holds both the photo and the accessory.
        assertEquals(320, out.getWidth());
    }

    @Test
    public void aFailedSaveSetsNoResultAndKeepsTheEdit() {
        // With the file write made to fail, done must clear its dialog, set no result and keep the
        // accessory on screen.
        Screens.blockSave();
        pick(R.id.sunglasses, 0);
        a.doneButton.performClick();
        idle(500);
        Screens.assertKeptWithNoResult(a, a.progressDialog);
        assertEquals(Color.WHITE, pixel(124, 94));
    }
}

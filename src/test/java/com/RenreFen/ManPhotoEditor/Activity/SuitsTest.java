/*
 * Tests Suits, which lays a chosen outfit over a photo that fingers can scale, turn and move,
 * mirrors the photo, and saves the composed picture. Each test starts Suits on a 200x200 photo
 * that reads red on the left, green in the centre and blue on the right, then checks pixels of
 * root_layout drawn into a bitmap at fixed coordinates. Gestures go straight to root_layout as
 * MotionEvents built by Screens.touch, with second() for the second finger's pointer actions. A
 * suit is put on by opening a category, whose grid holds three items, and clicking the first one.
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

@RunWith(RobolectricTestRunner.class)
public class SuitsTest {
    /**
     * The colour the first suit shows at the capture area's left edge, where the photo alone would
     * be red.
     */
    static final int SUIT_1 = 0xFF1A237E;
    Suits suits;

    @Before
    public void start() throws Exception {
        Screens.grantStorage();
        // A 200x200 photo fills 320x320 of the 320x350 capture area, centred at (160, 175).
        suits = Robolectric.buildActivity(Suits.class, Screens.toolIntent(Suits.class, Screens.photo(200, 200))).setup().get();
        Screens.idle(20);
    }

    static Bitmap shot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    void pickFirstSuit() {
        suits.findViewById(R.id.suits).performClick();
        Screens.idle(20);
        GridView grid = suits.findViewById(R.id.gridView);
        // Clicks grid item 0 the way a user would, which runs the grid's item click listener.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }

    void send(int action, float... xy) {
        // xy holds one x, y pair per finger.
        suits.root_layout.dispatchTouchEvent(touch(action, xy));
    }

    @Test
    public void photoShowsAndFingersScaleTurnAndMoveIt() {
        Bitmap b = shot(suits.root_layout);
        // The photo is scaled by 320 / 200 = 1.6 and centred, so the centre reads green, 120
        // pixels to the left red and 45 to the right blue.
        assertEquals(Color.GREEN, b.getPixel(160, 175));
        assertEquals(Color.RED, b.getPixel(40, 175));
        assertEquals(Color.BLUE, b.getPixel(205, 175));
        // Two fingers spread from 200 to 300 apart about the centre: x1.25, the green square grows to 100.
        send(MotionEvent.ACTION_DOWN, 60, 175);
        // The second finger lands at 260 while the first is at 60. The moves that follow spread
        // the two fingers about x = 160.
        send(second(MotionEvent.ACTION_POINTER_DOWN), 60, 175, 260, 175);
        send(MotionEvent.ACTION_MOVE, 40, 175, 280, 175);
        send(MotionEvent.ACTION_MOVE, 10, 175, 310, 175);
        // x = 205 was blue before and is green now, because the centre square has grown past it.
        assertEquals(Color.GREEN, shot(suits.root_layout).getPixel(205, 175));
        // The fingers turn a quarter clockwise: red (left) goes to the top.
        for (int deg = 30; deg <= 90; deg += 30) {
            // Each step turns the pair 30 degrees clockwise on screen, where y points down, and
            // keeps the fingers 150 from (160, 175). At 90 degrees they reach (160, 25) and (160,
            // 325).
            double r = Math.toRadians(deg);
            float dx = (float) (150 * Math.cos(r)), dy = (float) (150 * Math.sin(r));
            send(MotionEvent.ACTION_MOVE, 160 - dx, 175 - dy, 160 + dx, 175 + dy);
        }
        // Both fingers lift where the last move left them, so lifting adds no turn.
        send(second(MotionEvent.ACTION_POINTER_UP), 160, 25, 160, 325);
        send(MotionEvent.ACTION_UP, 160, 25);
        b = shot(suits.root_layout);
        // Red above the centre and blue below it show the quarter clockwise turn.
        assertEquals(Color.RED, b.getPixel(160, 100));
        assertEquals(Color.BLUE, b.getPixel(160, 250));
        // One finger moves the photo, with no suit picked yet.
        Screens.drag(suits.root_layout, 100, 100, 140, 140);
        // The 40, 40 drag moves the green centre from (160, 175) to (200, 215).
        assertEquals(Color.GREEN, shot(suits.root_layout).getPixel(200, 215));
    }

    @Test
    public void eachCategoryOpensAGridThatASecondTapClosesAndAnItemPutsASuitOverThePhoto() {
        GridView grid = suits.findViewById(R.id.gridView);
        // Each category opens the grid with three items and shows dontClickButton until 600 ms
        // pass. A second tap on the same category hides the grid.
        for (int id : new int[] {R.id.suits, R.id.blazer, R.id.traditional, R.id.formal, R.id.jacket}) {
            suits.findViewById(id).performClick();
            assertEquals(View.VISIBLE, suits.categoryLayout.getVisibility());
            assertEquals(3, grid.getAdapter().getCount());
            assertEquals(View.VISIBLE, suits.dontClickButton.getVisibility());
            Screens.idle(600);
            assertEquals(View.INVISIBLE, suits.dontClickButton.getVisibility());
            suits.findViewById(id).performClick();
            assertEquals(View.INVISIBLE, suits.categoryLayout.getVisibility());
            Screens.idle(600);
        }
        pickFirstSuit();
        // Picking an item makes the grid GONE, while a second category tap only made it INVISIBLE.
        assertEquals(View.GONE, suits.categoryLayout.getVisibility());
        Bitmap b = shot(suits.root_layout);
        // The suit shows at the left edge and the photo still shows at the centre.
        assertEquals(SUIT_1, b.getPixel(10, 175));
        assertEquals(Color.GREEN, b.getPixel(160, 175));
    }

    @Test
    public void flipMirrorsThePhotoAlsoWithASuitOn() {
        pickFirstSuit();
        suits.flipButton.performClick();
        Bitmap b = shot(suits.root_layout);
        // Blue is now left and red right, while the suit stays at the left edge: flip mirrors the
        // photo alone.
        assertEquals(Color.BLUE, b.getPixel(80, 175));
        assertEquals(Color.RED, b.getPixel(240, 175));
        assertEquals(SUIT_1, b.getPixel(10, 175));
        suits.flipButton.performClick();
        // A second flip puts red back on the left.
        assertEquals(Color.RED, shot(suits.root_layout).getPixel(80, 175));
    }

    @Test
    public void backClosesAnOpenGridElseCancels() {
        suits.findViewById(R.id.blazer).performClick();
        // With a grid open, backButton only closes the grid and keeps the screen.
        suits.backButton.performClick();
        assertEquals(View.INVISIBLE, suits.categoryLayout.getVisibility());
        assertFalse(suits.isFinishing());
        // With no grid open, system back finishes the screen with RESULT_CANCELED.
        suits.onBackPressed();
        assertTrue(suits.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(suits).getResultCode());
    }

    @Test
    public void doneWritesTheComposedPictureAndReturnsIt() {
        pickFirstSuit();
        suits.doneButton.performClick();
        Screens.idle(500);
        assertTrue(suits.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(suits).getResultCode());
        File file = new File(Environment.getExternalStorageDirectory(), "Smarty/Temp/temp_100.png");
        // The result Uri points at Smarty/Temp/temp_100.png, and the same file is inserted through
        // the content resolver with _data set to its path.
        assertEquals(Uri.fromFile(file).toString(), shadowOf(suits).getResultIntent().getStringExtra("erase_image"));
        ContentValues values = shadowOf(suits.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(file.getAbsolutePath(), values.getAsString("_data"));
        // Read from the returned file: 320 wide, the capture area's width, with the suit and the
        // photo drawn together.
        Bitmap b = Screens.returnedPicture(suits);
        assertEquals(320, b.getWidth());
        assertEquals(SUIT_1, b.getPixel(10, 175));
        assertEquals(Color.GREEN, b.getPixel(160, 175));
    }

    @Test
    public void aSaveThatFailsKeepsTheSuitOnScreenAndReturnsNothing() {
        pickFirstSuit();
        Screens.blockSave();
        suits.doneButton.performClick();
        Screens.idle(500);
        Screens.assertKeptWithNoResult(suits, suits.progressDialog);
        // A failed write records no insert.
        assertTrue(shadowOf(suits.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void aPhotoThatCannotBeReadEndsTheScreen() {
        // No file exists at this Uri, so Suits finishes during setup instead of showing a screen.
        Suits broken = Robolectric.buildActivity(Suits.class,
                Screens.toolIntent(Suits.class, Uri.parse("file:///nowhere.png"))).setup().get();
        assertTrue(broken.isFinishing());
    }
}

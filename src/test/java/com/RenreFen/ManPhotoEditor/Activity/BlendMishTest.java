/*
 * Checks the BlendMish screen on a 200x100 photo that is red left of its middle and blue right of
 * it, shown at 320x160. A tap on blendView paints a dab; rendering paintLayout with
 * MakeOverTest.draw and reading the red channel just right of the edge shows how far the dab
 * reached. Other tests cover back, a failed save, the help button's remembered state and the leave
 * prompt. Storage is granted before each test because the screen saves files.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.RenreFen.ManPhotoEditor.R;
import com.RenreFen.ManPhotoEditor.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BlendMishTest {

    @Before
    public void storage() {
        Screens.grantStorage();
    }

    /** BlendMish as BlendMishLauncher starts it: a 200x100 photo, shown 320x160. */
    static BlendMish start() throws Exception {
        // Each call builds a fresh activity, so a test can start a second screen to see what the
        // first one left behind.
        return Robolectric.buildActivity(BlendMish.class, Screens.toolIntent(BlendMish.class, Screens.photo(200, 100)))
                .setup().get();
    }

    static int redAt(BlendMish blendMish, int x, int y) {
        // The red channel of paintLayout drawn into a bitmap, at view pixel (x, y).
        return Color.red(MakeOverTest.draw(blendMish.paintLayout).getPixel(x, y));
    }

    @Test
    public void theSeekBarSetsTheDabSizeFromFiveUp() throws Exception {
        BlendMish blendMish = start();
        // Half the bitmap's width, taken as the red/blue boundary that taps and reads are measured
        // from.
        int edge = blendMish.bitmap.getWidth() / 2;    // red to the left, blue to the right
        MakeOverTest.tap(blendMish.blendView, edge - 10, 15);
        blendMish.thresholdSeekBar.setProgress(25);
        blendMish.thresholdSeekBar.setProgress(3);
        // The second tap, made after the bar went to 25 and then to 3, is checked at edge + 15, a
        // spot the first tap's dab did not reach.
        MakeOverTest.tap(blendMish.blendView, edge - 10, 130);
        // The first dab, at the starting size, reaches 3 px past the edge but not 15.
        assertTrue(redAt(blendMish, edge + 3, 20) > 100);
        assertTrue(redAt(blendMish, edge + 15, 20) < 60);
        assertTrue(redAt(blendMish, edge + 15, 135) > 100);    // radius 25, not reset by the 3
    }

    @Test
    public void backStartsAgainFromTheUnpaintedPicture() throws Exception {
        BlendMish blendMish = start();
        int edge = blendMish.bitmap.getWidth() / 2;
        MakeOverTest.tap(blendMish.blendView, edge - 10, 15);
        assertTrue(redAt(blendMish, edge + 3, 20) > 100);
        // Back goes back to the unpainted picture after a delay, so the idle must run before the
        // blue at edge + 3 is read again.
        blendMish.findViewById(R.id.back).performClick();
        Screens.idle(300);
        assertEquals(Color.BLUE, MakeOverTest.draw(blendMish.paintLayout).getPixel(edge + 3, 20));
    }

    @Test
    public void aSaveThatFailsKeepsTheScreenAndReturnsNothing() throws Exception {
        BlendMish blendMish = start();
        Screens.blockSave();
        // Something is painted first, so done has an edit to save when the save fails.
        MakeOverTest.tap(blendMish.blendView, blendMish.bitmap.getWidth() / 2f - 10, 15);
        blendMish.findViewById(R.id.done).performClick();
        Screens.idle(500);
        Screens.assertKeptWithNoResult(blendMish, blendMish.progressDialog);
    }

    @Test
    public void helpShowsOnceAndIsRemembered() throws Exception {
        BlendMish first = start();
        // Hiding the help button on the first screen must carry over: a freshly started screen
        // shows it INVISIBLE as well.
        assertEquals(View.VISIBLE, first.helpButton.getVisibility());
        first.helpButton.performClick();
        assertEquals(View.INVISIBLE, first.helpButton.getVisibility());
        assertEquals(View.INVISIBLE, start().helpButton.getVisibility());
    }

    @Test
    public void systemBackAsksBeforeLeaving() throws Exception {
        BlendMish blendMish = start();
        // Back asks first. The negative button keeps the screen, and after a second back the
        // positive button finishes it; each click is followed by an idle.
        blendMish.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle(0);
        assertFalse(blendMish.isFinishing());
        blendMish.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(0);
        assertTrue(blendMish.isFinishing());
    }
}

/*
 * Checks MakeOver, a tool screen started with a picture Uri. It shows the photo, hands it to
 * BlendMish for blemish work and takes the result back, and when Done succeeds it returns its
 * picture as a file Uri. The helpers draw a view into a bitmap so pixel colours can be asserted,
 * read a picture back from a file Uri, and send a tap as a down and an up event. The BlendMish
 * round trip is played by hand: the test builds BlendMish from the intent MakeOver started, then
 * gives BlendMish's result intent back to MakeOver.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.RenreFen.ManPhotoEditor.R;
import com.RenreFen.ManPhotoEditor.Screens;

import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MakeOverTest {

    @Before
    public void storage() {
        Screens.grantStorage();
    }

    static MakeOver start() throws Exception {
        // Each call builds a new MakeOver on a 200x100 photo, so one test can start more than one.
        return Robolectric.buildActivity(MakeOver.class, Screens.toolIntent(MakeOver.class, Screens.photo(200, 100)))
                .setup().get();
    }

    /** What the view shows, drawn into a bitmap of its size. */
    static Bitmap draw(View view) {
        // The view must already be laid out, because createBitmap throws on a width or height of
        // zero.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** The picture at a file uri (decodeFile needs java.io opened to Robolectric on this JDK). */
    static Bitmap picture(String uri) throws Exception {
        try (FileInputStream in = new FileInputStream(Uri.parse(uri).getPath())) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** A short tap at (x, y) on the view. */
    static void tap(View view, float x, float y) {
        // No move comes between down and up, so the view sees a tap at a single point.
        view.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(Screens.touch(MotionEvent.ACTION_UP, x, y));
    }

    @Test
    public void thePhotoShows() throws Exception {
        Bitmap shown = draw(start().findViewById(R.id.root_relaytive));
        int w = shown.getWidth(), h = shown.getHeight();
        // The shown area keeps the photo's 2:1 shape, with 2 pixels allowed for rounding.
        assertEquals(2 * h, w, 2);
        // Sampling at eighths keeps clear of the borders between the red, blue and green parts of
        // the photo.
        assertEquals(Color.RED, shown.getPixel(w / 8, h / 8));
        assertEquals(Color.BLUE, shown.getPixel(w * 7 / 8, h / 8));
        assertEquals(Color.GREEN, shown.getPixel(w / 2, h / 2));
    }

    @Test
    public void blemishPaintsInBlendMishAndTheResultShows() throws Exception {
        MakeOver makeOver = start();
        makeOver.findViewById(R.id.blemish).performClick();
        assertEquals(View.VISIBLE, makeOver.dontClickButton.getVisibility());
        Screens.idle(600);
        // dontClickButton is visible right after the click and gone once 600 ms have passed, and
        // by then BlendMish has been started.
        assertEquals(View.INVISIBLE, makeOver.dontClickButton.getVisibility());
        ShadowActivity.IntentForResult started = shadowOf(makeOver).getNextStartedActivityForResult();
        assertEquals(BlendMish.class.getName(), started.intent.getComponent().getClassName());
        // The picture handed to BlendMish is read back from the file Uri in its extra. Its
        // top-right pixel is still blue.
        Bitmap handed = picture(started.intent.getStringExtra("image_Uri"));
        assertEquals(Color.BLUE, handed.getPixel(handed.getWidth() - 1, 0));

        BlendMish blendMish = Robolectric.buildActivity(BlendMish.class, started.intent).setup().get();
        int w = blendMish.bitmap.getWidth();
        tap(blendMish.blendView, w / 2f - 10, 15);    // red, 5 px left of the blue half
        blendMish.findViewById(R.id.done).performClick();
        Screens.idle(500);
        assertTrue(blendMish.isFinishing());
        // BlendMish's result is delivered to MakeOver by hand, as the answer to the intent
        // MakeOver started.
        shadowOf(makeOver).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(blendMish).getResultIntent());
        Screens.idle(100);

        Bitmap shown = draw(makeOver.findViewById(R.id.root_relaytive));
        // Maps bitmap pixels to shown pixels by shown.getWidth() / w. With a 400-wide view and w =
        // 200 the factor is 2, so x = 200 + 6 and y = 40: 3 bitmap pixels into the blue half and
        // 20 down.
        int x = shown.getWidth() / 2 + 3 * shown.getWidth() / w, y = 20 * shown.getWidth() / w;
        // Only the red channel is checked, because the dab may be mixed with the blue around it.
        assertTrue("red dab on the blue half", Color.red(shown.getPixel(x, y)) > 100);
        // The right edge lies far from the dab and stays pure blue.
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() - 1, y));
    }

    @Test
    public void doneReturnsThePictureAndBackCancels() throws Exception {
        MakeOver makeOver = start();
        makeOver.findViewById(R.id.done).performClick();
        Screens.idle(500);
        assertEquals(Activity.RESULT_OK, shadowOf(makeOver).getResultCode());
        // Done saves to Smarty/Temp/temp_100.png and returns that Uri under the extra erase_image.
        String uri = shadowOf(makeOver).getResultIntent().getStringExtra("erase_image");
        assertTrue(uri.endsWith("/Smarty/Temp/temp_100.png"));
        Bitmap returned = picture(uri);
        // Samples sit 2 to 3 pixels in from the corners, so they stay clear of the edges.
        assertEquals(Color.RED, returned.getPixel(2, 2));
        assertEquals(Color.BLUE, returned.getPixel(returned.getWidth() - 3, 2));
        assertTrue(makeOver.isFinishing());

        // A second, fresh MakeOver checks Back, which finishes with RESULT_CANCELED.
        MakeOver other = start();
        other.findViewById(R.id.back).performClick();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }

    @Test
    public void aSaveThatFailsKeepsTheScreenAndReturnsNothing() throws Exception {
        MakeOver makeOver = start();
        // Blocked once the screen is up and before Done, so the write that Done starts is the one
        // that fails.
        Screens.blockSave();
        makeOver.findViewById(R.id.done).performClick();
        Screens.idle(500);
        Screens.assertKeptWithNoResult(makeOver, makeOver.progressDialog);
    }
}

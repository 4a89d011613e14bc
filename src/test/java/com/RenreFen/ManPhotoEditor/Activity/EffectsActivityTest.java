/*
 * Drives EffectsActivity under Robolectric against a 160x100 test photo that setup repaints with a
 * grey top band, then checks the result by drawing the root layout into a bitmap and sampling four
 * fixed points. The Choreographer is paused, so layout, frames and the intro animation move
 * forward only when idle() is called. First-panel filters are simple clicks; second-panel effects
 * run as a task behind a progress layout, and second() waits for that layout to hide before
 * anything is read. Other tests cover the adjustment bars, back, and done with a working or a
 * blocked save.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import static com.RenreFen.ManPhotoEditor.Screens.drag;
import static com.RenreFen.ManPhotoEditor.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;

import com.RenreFen.ManPhotoEditor.R;
import com.RenreFen.ManPhotoEditor.Screens;
import com.airbnb.lottie.LottieAnimationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EffectsActivityTest {
    // Shown picture is the 160x100 photo fitted to 320x200: a grey (100) band on top, red left, blue right,
    // a green square in the middle.
    static final int[] RED = {40, 150}, BLUE = {280, 150}, GREEN = {160, 100}, GREY = {40, 20};

    /**
     * Built fresh in every setup, so no filter or bar state carries over from one test to the
     * next.
     */
    EffectsActivity activity;

    @Before
    public void start() throws Exception {
        Screens.grantStorage();
        Uri uri = Screens.photo(160, 100);
        // The decoded bitmap is copied as mutable ARGB_8888 because a Canvas can only draw into a
        // mutable bitmap.
        Bitmap photo;
        try (FileInputStream in = new FileInputStream(uri.getPath())) {
            photo = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
        }
        Paint grey = new Paint();
        grey.setColor(Color.rgb(100, 100, 100));
        // The 160x25 band fills the top quarter of the photo; fitted at x2 it covers screen rows 0
        // to 50, so the GREY point (40, 20) falls inside it.
        new Canvas(photo).drawRect(0, 0, 160, 25, grey);
        try (FileOutputStream out = new FileOutputStream(uri.getPath())) {
            // PNG at quality 100 is lossless, so the exact grey value reaches the activity and the
            // exact-colour assertions can hold.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Frames (and the intro animation) advance only with the clock, as on a device.
        ShadowChoreographer.setPaused(true);
        // setup() runs the activity through create, start and resume, so its views exist before
        // the first idle().
        activity = Robolectric.buildActivity(EffectsActivity.class, Screens.toolIntent(EffectsActivity.class, uri)).setup().get();
        // With the clock paused, this step lets the first layout and draw pass run so the views
        // have their sizes.
        idle(20);
    }

    /**
     * Draws the root and everything inside it into a bitmap of the root's size, so the check sees
     * what the user would see rather than any internal bitmap.
     */
    Bitmap shown() {
        View root = activity.findViewById(R.id.root_effect_layout);
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        return b;
    }

    /**
     * p holds {x, y} in the coordinates of the drawn root.
     */
    static int at(Bitmap b, int[] p) {
        return b.getPixel(p[0], p[1]);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Taps a second-panel effect and waits for its task to show the result. */
    void second(int id) throws Exception {
        click(id);
        View busy = activity.findViewById(R.id.progress_layout);
        // Up to 1000 rounds of a 10 ms real sleep give the background task about ten seconds, and
        // each idle(16) lets posted UI updates run on the main looper.
        for (int i = 0; i < 1000 && busy.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            idle(16);
        }
        // Fails here on a timeout, so the sampling that follows never reads a picture from before
        // the effect.
        assertEquals(View.INVISIBLE, busy.getVisibility());
    }

    @Test
    public void photoShowsAndTheAnimationPlaysOnce() throws Exception {
        // 160x100 fitted to 320x200 is an exact x2, so RED (40, 150) reads photo pixel (20, 75).
        Bitmap b = shown();
        assertEquals(320, b.getWidth());
        assertEquals(200, b.getHeight());
        assertEquals(Color.RED, at(b, RED));
        assertEquals(Color.BLUE, at(b, BLUE));
        assertEquals(Color.GREEN, at(b, GREEN));
        assertEquals(Color.rgb(100, 100, 100), at(b, GREY));

        LottieAnimationView anim = activity.findViewById(R.id.animation_view);
        // The Lottie composition loads asynchronously, and sampling its frames before it exists
        // would draw nothing.
        for (int i = 0; i < 1000 && anim.getComposition() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        int[] alpha = new int[3];
        // Samples the centre alpha at 0 s, 5.5 s and 11 s: fully opaque at the start, part-faded
        // in the middle and fully transparent at the end, while progress stays at 1.
        for (int step = 0; step < 3; step++) {
            Bitmap frame = Bitmap.createBitmap(anim.getWidth(), anim.getHeight(), Bitmap.Config.ARGB_8888);
            anim.draw(new Canvas(frame));
            alpha[step] = Color.alpha(frame.getPixel(anim.getWidth() / 2, anim.getHeight() / 2));
            idle(5500);
        }
        assertEquals(1f, anim.getProgress(), 0.02f);
        assertEquals(255, alpha[0]);
        assertTrue(alpha[1] > 40 && alpha[1] < 215);
        assertEquals(0, alpha[2]);
    }

    @Test
    public void eachFilterShowsItsPictureALaterOneReplacesItAndFilter0Restores() {
        click(R.id.effect);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effect_scrollView).getVisibility());
        Bitmap original = shown();
        // Ids are found by name, filter1 to filter20; an id that is missing resolves to 0,
        // findViewById returns null and the test fails.
        for (int n = 1; n <= 20; n++) {
            click(activity.getResources().getIdentifier("filter" + n, "id", activity.getPackageName()));
            Bitmap b = shown();
            // Each filter has to keep the picture opaque and change it from the original.
            assertEquals("filter" + n, 255, Color.alpha(at(b, GREY)));
            assertFalse("filter" + n, b.sameAs(original));
        }
        // Each filter works on the original photo rather than on the previous result, so filter5
        // on pure red gives exactly (255, 30, 30).
        click(R.id.filter5);
        assertEquals(Color.rgb(255, 30, 30), at(shown(), RED));
        click(R.id.filter16);
        assertEquals(Color.rgb(159, 159, 159), at(shown(), GREY));
        click(R.id.filter10);
        assertEquals(Color.rgb(255, 0, 50), at(shown(), RED));
        // filter0 has to give back a bitmap equal pixel for pixel to the first capture.
        click(R.id.filter0);
        assertTrue(shown().sameAs(original));
    }

    @Test
    public void handMadeEffectsRoundTheCornersAddNoiseAndSnowAndTurnTheHue() throws Exception {
        click(R.id.effect_two);
        second(R.id.filter2_1);
        Bitmap b = shown();
        // Rounded corners leave the top-left pixel fully transparent while the centre stays pure
        // red.
        assertEquals(0, Color.alpha(b.getPixel(0, 0)));
        assertEquals(Color.RED, at(b, RED));

        // Noise turns some grey pixels black, snow turns some white; pure red has a full channel and no empty one.
        int[] ids = {R.id.filter2_2, R.id.filter2_3}, colours = {Color.BLACK, Color.WHITE};
        // Row 20 lies in the grey band; the effect must hit more than 50 but fewer than 270 of its
        // 320 pixels, and since the other colour must not appear at all, snow replaces noise
        // instead of stacking on it.
        for (int k = 0; k < 2; k++) {
            second(ids[k]);
            b = shown();
            assertEquals(Color.RED, at(b, RED));
            int hits = 0, others = 0;
            for (int x = 0; x < 320; x++) {
                int c = b.getPixel(x, 20);
                hits += c == colours[k] ? 1 : 0;
                others += c == colours[1 - k] ? 1 : 0;
            }
            assertTrue(hits > 50 && hits < 270 && others == 0);
        }

        second(R.id.filter2_4);
        // The hue turn takes pure red to a colour with no red and a strong green.
        int c = at(shown(), RED);
        assertEquals(0, Color.red(c));
        assertTrue(Color.green(c) > 150);
        second(R.id.filter2_0);
        assertEquals(Color.RED, at(shown(), RED));
    }

    @Test
    public void shadingsKeepTheirColoursBitsAndTintsMultiply() throws Exception {
        click(R.id.effect_two);
        int[] shades = {Color.DKGRAY, Color.GREEN, Color.CYAN, Color.YELLOW, Color.BLUE, Color.LTGRAY, Color.GRAY,
                Color.MAGENTA, Color.RED};
        for (int n = 5; n <= 13; n++) {
            second(activity.getResources().getIdentifier("filter2_" + n, "id", activity.getPackageName()));
            Bitmap b = shown();
            for (int[] p : new int[][]{RED, BLUE, GREEN, GREY}) {
                // The grey band colour 0xff646464 is rgb(100, 100, 100) written as ARGB.
                int before = p == RED ? Color.RED : p == BLUE ? Color.BLUE : p == GREEN ? Color.GREEN : 0xff646464;
                // A shading ANDs each pixel with its colour, for example red 0xFFFF0000 & DKGRAY
                // 0xFF444444 = 0xFF440000, and grey 0xFF646464 & GREEN = 0xFF006400.
                assertEquals("filter2_" + n, before & shades[n - 5], at(b, p));
            }
        }
        // The tints for filter2_14 to filter2_20, in order.
        int[] tints = {0x283593, 0xD500F9, 0xDD2C00, 0x004D40, 0xC0CA33, 0xE91E63, 0x6200EA};
        for (int n = 14; n <= 20; n++) {
            second(activity.getResources().getIdentifier("filter2_" + n, "id", activity.getPackageName()));
            Bitmap b = shown();
            int tint = tints[n - 14];
            // A multiply scales each channel by tint/255: red 255 x 0x28 / 255 = 40, and blue 0
            // stays 0; the ±1 allows for rounding.
            assertEquals("filter2_" + n, Color.red(tint), Color.red(at(b, RED)), 1);
            assertEquals(0, Color.blue(at(b, RED)));
            assertEquals(Color.blue(tint), Color.blue(at(b, BLUE)), 1);
        }
    }

    @Test
    public void theBarsChangeSaturationBrightnessAndContrastEachFromThePhoto() {
        click(R.id.adjust);
        SeekBar saturation = activity.findViewById(R.id.saturationseek);
        SeekBar brightness = activity.findViewById(R.id.brightseek);
        SeekBar contrast = activity.findViewById(R.id.contrastseek);
        // Saturation dragged to the far left turns red into a grey whose level, from red's share
        // of the brightness, lies between 30 and 100.
        drag(saturation, 200, 16, 0, 16);
        int c = at(shown(), RED);
        assertEquals(Color.red(c), Color.green(c));
        assertEquals(Color.red(c), Color.blue(c));
        assertTrue(Color.red(c) > 30 && Color.red(c) < 100);

        // Touching one bar puts the others back at rest, so the picture shows that bar's change alone.
        drag(brightness, 100, 16, brightness.getWidth(), 16);
        assertEquals(256, saturation.getProgress());
        assertEquals(Color.rgb(255, 50, 50), at(shown(), RED));

        drag(contrast, 100, 16, 0, 16);
        // Touching contrast likewise puts brightness back at 100, and lowest contrast takes pure
        // blue down to almost black.
        assertEquals(100, brightness.getProgress());
        assertEquals(Color.rgb(1, 1, 1), at(shown(), BLUE));
    }

    @Test
    public void backReturnsNothing() {
        click(R.id.back);
        assertTrue(activity.isFinishing());
        // Finishing through back leaves RESULT_CANCELED, so the caller receives no picture.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void doneSavesTheShownPictureAndReturnsIt() throws Exception {
        // filter5 is applied so the saved picture differs from the photo and a stale file could
        // not pass the check.
        click(R.id.effect);
        click(R.id.filter5);
        Bitmap b = shown();
        click(R.id.done);
        // Gives the asynchronous save time to write the file and set the result.
        idle(600);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File saved = new File(Environment.getExternalStorageDirectory(), "Smarty/Temp/temp_100.png");
        // The result carries the saved file's URI as a string under "erase_image".
        assertEquals(Uri.fromFile(saved).toString(), shadowOf(activity).getResultIntent().getStringExtra("erase_image"));
        assertTrue(Screens.returnedPicture(activity).sameAs(b));
    }

    @Test
    public void aSaveThatFailsKeepsTheScreenAndReturnsNothing() {
        Screens.blockSave();
        click(R.id.effect);
        click(R.id.filter5);
        click(R.id.done);
        idle(600);
        // The helper receives both the activity and its progress dialog after the blocked write.
        Screens.assertKeptWithNoResult(activity, activity.progressDialog);
    }
}

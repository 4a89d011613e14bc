/*
 * Tests the Blur screen: panning and pinching in zoom mode, then the blur, brush and un-blur
 * strokes, whose strength comes from the intensity bar and whose size and offset come from the
 * brush bars. Results are read from the drawing view, rendered to a bitmap, mostly as the blue at
 * x 156, which is 4 px into the red half, so blue there means colour from across the edge was
 * blended in. Done writes temp_100.png and returns its Uri, while a blocked save, back or an
 * undecodable file end without a result.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import static com.RenreFen.ManPhotoEditor.Screens.drag;
import static com.RenreFen.ManPhotoEditor.Screens.idle;
import static com.RenreFen.ManPhotoEditor.Screens.second;
import static com.RenreFen.ManPhotoEditor.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.RenreFen.ManPhotoEditor.R;
import com.RenreFen.ManPhotoEditor.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BlurTest {
    // The 160x100 photo fitted to 320x200: red left, blue right (from x 160), a green square at x 120..200,
    // y 75..125. Strokes land 100 px above the finger until the offset bar moves.
    Blur activity;
    /**
     * The view with id drawing, which takes every touch and is rendered for every pixel read.
     */
    View drawing;

    @Before
    public void start() throws Exception {
        Screens.grantStorage();
        Uri photo = Screens.photo(160, 100);
        activity = Robolectric.buildActivity(Blur.class, Screens.toolIntent(Blur.class, photo)).setup().get();
        drawing = activity.findViewById(R.id.drawing);
        shown();
    }

    Bitmap shown() {
        Bitmap b = Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(b));
        return b;
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    void slide(int id, boolean toEnd) {
        SeekBar bar = activity.findViewById(id);
        // Drags the bar's thumb from its middle to the right end (full) or the left end (zero), at
        // y 16.
        drag(bar, bar.getWidth() / 2f, 16, toEnd ? bar.getWidth() : 0, 16);
    }

    /** Blue in the red half 4 px left of the red/blue edge, on row y. */
    int blueAt(int y) {
        return Color.blue(shown().getPixel(156, y));
    }

    @Test
    public void photoShowsAndZoomModePansAndPinches() {
        Bitmap b = shown();
        assertEquals(320, b.getWidth());
        assertEquals(200, b.getHeight());
        assertEquals(Color.RED, b.getPixel(40, 100));
        assertEquals(Color.BLUE, b.getPixel(280, 100));
        assertEquals(Color.GREEN, b.getPixel(160, 100));

        // Zoom mode is active by default: a 40 px drag moves the photo right, so x 20 left of its
        // new left edge is transparent.
        drag(drawing, 100, 100, 140, 100);
        b = shown();
        assertEquals(0, Color.alpha(b.getPixel(20, 100)));
        assertEquals(Color.RED, b.getPixel(150, 100));
        assertEquals(Color.GREEN, b.getPixel(230, 100));

        // Green pixel count on row 100, the size of the square across the view; it grows with the
        // zoom.
        int before = greenRun(b);
        drawing.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 80, 100));
        drawing.dispatchTouchEvent(touch(second(MotionEvent.ACTION_POINTER_DOWN), 80, 100, 320, 100));
        drawing.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 350, 100));
        drawing.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -10, 100, 410, 100));
        drawing.dispatchTouchEvent(touch(second(MotionEvent.ACTION_POINTER_UP), -10, 100, 410, 100));
        drawing.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, -10, 100));
        // The pinch began at a span of 300 and ended at 420: 1.4 times.
        assertEquals(before * 1.4, greenRun(shown()), 4);
    }

    @Test
    public void panningGoesOnWithoutAJumpWhenASecondFingerComesOrTheFirstLifts() {
        // Two fingers side by side, too close to pinch, pan 10 px down.
        int top = greenTop(shown());
        drawing.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 100));
        // The fingers are 20 px apart, so the move below pans instead of pinching.
        drawing.dispatchTouchEvent(touch(second(MotionEvent.ACTION_POINTER_DOWN), 150, 100, 170, 100));
        drawing.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 110, 170, 110));
        assertEquals(top + 10, greenTop(shown()), 1);
        drawing.dispatchTouchEvent(touch(second(MotionEvent.ACTION_POINTER_UP), 150, 110, 170, 110));
        drawing.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 110));

        drawing.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 80, 100));
        drawing.dispatchTouchEvent(touch(second(MotionEvent.ACTION_POINTER_DOWN), 80, 100, 320, 100));
        drawing.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 350, 100));
        drawing.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -10, 100, 410, 100));
        // Unlike the first gesture, this pointer-up has no second(), so index 0, the first finger,
        // is the one lifting, and pointer id 1 stays down.
        drawing.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, -10, 100, 410, 100));
        int before = greenTop(shown());
        // The second finger (pointer id 1) goes on alone, 10 px down.
        MotionEvent.PointerProperties id1 = new MotionEvent.PointerProperties();
        id1.id = 1;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        at.x = 410;
        at.y = 110;
        // A move that carries only pointer id 1, 10 px below where it was; the picture must follow
        // it 10 px with no jump.
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[]{id1}, new MotionEvent.PointerCoords[]{at}, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(before + 10, greenTop(shown()), 1);
    }

    /**
     * The first row with any pure green pixel, scanning top to bottom, or -1 if there is none.
     */
    static int greenTop(Bitmap b) {
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) == Color.GREEN) {
                    return y;
                }
            }
        }
        return -1;
    }

    /**
     * Counts across row 100 only, so it measures the green square's width on that row.
     */
    static int greenRun(Bitmap b) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            n += b.getPixel(x, 100) == Color.GREEN ? 1 : 0;
        }
        return n;
    }

    @Test
    public void blurBrushBlursWhereItStrokesAsStrongAsTheIntensityBarSays() {
        // Blur mode at full intensity; the stroke below, at finger y 240 to 290, lands 100 px
        // higher at 140 to 190 and runs down the red/blue edge at x 160.
        click(R.id.blur);
        slide(R.id.intensity_seekbar, true);
        drag(drawing, 160, 240, 160, 290);
        assertTrue(blueAt(175) > 60);
        // Red at (40, 170), away from the stroke, is unchanged.
        assertEquals(Color.RED, shown().getPixel(40, 170));
        // At intensity 0 the brush is the photo itself.
        slide(R.id.intensity_seekbar, false);
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.intensity_seekbar)).getProgress());
        // This stroke lands at y 10 to 60, and with zero intensity no blue reaches the red at row
        // 25.
        drag(drawing, 160, 110, 160, 160);
        assertEquals(0, blueAt(25));
    }

    @Test
    public void theBrushBeforeAnyBlurPaintsWhite() {
        click(R.id.brush);
        // The stroke at finger y 170 lands at y 70, so (50, 70) turns white.
        drag(drawing, 20, 170, 100, 170);
        assertEquals(Color.WHITE, shown().getPixel(50, 70));
    }

    @Test
    public void unBlurBrushPaintsTheOriginalPixelsBack() {
        click(R.id.blur);
        slide(R.id.intensity_seekbar, true);
        drag(drawing, 160, 240, 160, 290);
        int blurred = blueAt(175);
        // Un-blur over the same path restores the original pixels there: the blue falls below a
        // quarter of its blurred value.
        click(R.id.un_blur);
        drag(drawing, 160, 240, 160, 290);
        int back = blueAt(175);
        assertTrue(blurred + " then " + back, blurred > 60 && back < blurred / 4);
    }

    @Test
    public void brushBarsSetTheSizeAndTheOffset() {
        click(R.id.blur);
        slide(R.id.intensity_seekbar, true);
        click(R.id.brush);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekbar_layout).getVisibility());
        // Brush size at its maximum, offset at its minimum.
        slide(R.id.seek_brush, true);
        slide(R.id.seek_offset, false);
        // A stroke across the edge at finger y 215 lands at y 165 and, 100 px wide, reaches y 190.
        drag(drawing, 130, 215, 190, 215);
        assertTrue(blueAt(190) > 80);
    }

    @Test
    public void backReturnsNothingAndDoneReturnsTheResult() throws Exception {
        click(R.id.blur);
        slide(R.id.intensity_seekbar, true);
        drag(drawing, 160, 240, 160, 290);
        click(R.id.done);
        idle(600);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File saved = new File(Environment.getExternalStorageDirectory(), "Smarty/Temp/temp_100.png");
        // The result carries the saved file's Uri as a string in the erase_image extra.
        assertEquals(Uri.fromFile(saved).toString(), shadowOf(activity).getResultIntent().getStringExtra("erase_image"));
        Bitmap result = Screens.returnedPicture(activity);
        assertEquals(320, result.getWidth());
        assertEquals(Color.RED, result.getPixel(40, 170));
        assertTrue(Color.blue(result.getPixel(156, 175)) > 60);

        // A fresh screen from the same intent, so back is tested with no stroke made.
        activity = Robolectric.buildActivity(Blur.class, activity.getIntent()).setup().get();
        click(R.id.back);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aSaveThatFailsKeepsTheScreenAndReturnsNothing() {
        Screens.blockSave();
        click(R.id.blur);
        // The intensity bar is left as it starts; the stroke only gives done an edit to save.
        drag(drawing, 160, 240, 160, 290);
        click(R.id.done);
        idle(600);
        Screens.assertKeptWithNoResult(activity, activity.progressDialog);
    }

    @Test
    public void aFileThatIsNoPictureClosesTheScreen() throws Exception {
        File notAPicture = new File(Environment.getExternalStorageDirectory(), "Smarty/Temp/not_a_picture.png");
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write("text".getBytes());
        }
        // As on a device, a screen that finishes in onCreate goes no further.
        activity = Robolectric.buildActivity(Blur.class, Screens.toolIntent(Blur.class, Uri.fromFile(notAPicture)))
                .create().get();
        assertTrue(activity.isFinishing());
    }
}

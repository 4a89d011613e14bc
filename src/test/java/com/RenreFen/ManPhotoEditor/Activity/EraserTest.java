/*
 * Opens the Eraser on a 100x100 PNG (light background, a darker band on the right, a black square
 * in the middle) and tests pinch and pan, brush erase and repair, auto-erase thresholds, undo and
 * redo, the backdrop toggle, done, a failed save and an unreadable photo. Helpers turn fractions
 * of the photo into view points through editView.matrix, so gestures land on the intended photo
 * spot whatever size the photo is fitted to. Pixel checks read editView.getBitmap(), the edited
 * bitmap, while screen() captures what a view draws. Brush gestures are placed 100 px below their
 * target because of the default touch offset.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import static com.RenreFen.ManPhotoEditor.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.RenreFen.ManPhotoEditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {
    Eraser eraser;
    /**
     * The edit bitmap's size is read after setup and is not assumed to be 100x100; fractions are
     * multiplied by it to reach pixels.
     */
    int w, h;

    @Before
    public void start() throws Exception {
        grantStorage();
        // A plain light background, a slightly darker band on the right, a black subject in the middle.
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(0xFFF0F0F0);
        Paint paint = new Paint();
        paint.setColor(0xFFDCDCDC);
        canvas.drawRect(75, 0, 100, 100, paint);
        paint.setColor(Color.BLACK);
        canvas.drawRect(40, 40, 60, 60, paint);
        File file = new File(Environment.getExternalStorageDirectory(), "Smarty/Temp/plain.png");
        // Creates Smarty/Temp so the PNG can be written there before the activity reads it back.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The extra isComingFrom = "BgEraser" is passed along with the photo's file URI.
        eraser = Robolectric.buildActivity(Eraser.class, toolIntent(Eraser.class, Uri.fromFile(file))
                .putExtra("isComingFrom", "BgEraser")).setup().get();
        w = eraser.editView.getBitmap().getWidth();
        h = eraser.editView.getBitmap().getHeight();
    }

    /** Where the photo's point at fractions (fx, fy) stands in the view. */
    float[] at(float fx, float fy) {
        // Fractions become bitmap coordinates, and mapPoints converts them in place through the
        // view's matrix into view coordinates.
        float[] p = {fx * w, fy * h};
        eraser.editView.matrix.mapPoints(p);
        return p;
    }

    int pixel(float fx, float fy) {
        // The (int) cast truncates, so with w = 100 the fraction 0.2 reads column 20.
        return eraser.editView.getBitmap().getPixel((int) (fx * w), (int) (fy * h));
    }

    /** A stroke along the photo's row fy from fx0 to fx1, the finger the default offset (100 px) below. */
    void stroke(float fx0, float fx1, float fy) {
        float[] a = at(fx0, fy), b = at(fx1, fy);
        // Adding 100 to y puts the finger below the target, so the default offset lands the brush
        // on the photo row.
        drag(eraser.editView, a[0], a[1] + 100, b[0], b[1] + 100);
    }

    void tap(float fx, float fy) {
        float[] a = at(fx, fy);
        // A tap is sent as a drag that starts and ends at the same point.
        drag(eraser.editView, a[0], a[1] + 100, a[0], a[1] + 100);
    }

    Bitmap screen(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    @Test
    public void thePhotoShowsAndPinchesAndPans() {
        View view = eraser.editView;
        float[] c = at(0.5f, 0.5f);
        float[] band = at(0.8f, 0.5f);
        assertEquals(Color.BLACK, screen(view).getPixel((int) c[0], (int) c[1]));
        assertEquals(0xFFDCDCDC, screen(view).getPixel((int) band[0], (int) band[1]));
        // Two fingers spread to twice their distance about the middle: the subject grows past its old edge.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, c[0] - 20, c[1]));
        view.dispatchTouchEvent(touch(second(MotionEvent.ACTION_POINTER_DOWN), c[0] - 20, c[1], c[0] + 20, c[1]));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, c[0] - 40, c[1], c[0] + 40, c[1]));
        view.dispatchTouchEvent(touch(second(MotionEvent.ACTION_POINTER_UP), c[0] - 40, c[1], c[0] + 40, c[1]));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, c[0] - 40, c[1]));
        // The point 0.15w right of the centre lies outside the square at its first size; it reads
        // black only once the zoom has taken effect.
        float[] edge = {c[0] + 0.15f * w, c[1]};
        assertEquals(Color.BLACK, screen(view).getPixel((int) edge[0], (int) edge[1]));
        // One finger pans it 60 px left.
        drag(view, c[0], c[1], c[0] - 60, c[1]);
        // After the 60 px pan, the old edge point shows background and the black reaches 60 px
        // further left.
        assertEquals(0xFFF0F0F0, screen(view).getPixel((int) edge[0], (int) edge[1]));
        assertEquals(Color.BLACK, screen(view).getPixel((int) edge[0] - 60, (int) edge[1]));
    }

    @Test
    public void eraserClearsRepairRestoresAndTheBarsTakeEffect() {
        eraser.findViewById(R.id.eraser).performClick();
        // Row 0.2 from 0.1 to 0.3; the stroke centre must be cleared, while 60 px below it the
        // default brush leaves the background intact.
        stroke(0.1f, 0.3f, 0.2f);
        assertEquals(0, Color.alpha(pixel(0.2f, 0.2f)));
        assertEquals(0xFFF0F0F0, pixel(0.2f, 0.2f + 60f / h));
        // A wider brush reaches 30 px away; a softer one fades a little further out; no offset acts at the finger.
        eraser.brushSeekBar.setProgress(92);
        eraser.smoothnessSeekBar.setProgress(40);
        eraser.offsetSeekBar.setProgress(0);
        float[] a = at(0.1f, 0.8f), b = at(0.3f, 0.8f);
        drag(eraser.editView, a[0], a[1], b[0], b[1]);
        assertEquals(0, Color.alpha(pixel(0.2f, 0.8f + 30f / h)));
        // At 58 px the soft edge leaves a partial alpha, strictly between 0 and 255.
        int soft = Color.alpha(pixel(0.2f, 0.8f + 58f / h));
        assertTrue(soft > 0 && soft < 255);
        // 58 px below the first stroke stays opaque, so the new settings do not reach back to
        // earlier strokes.
        assertEquals(255, Color.alpha(pixel(0.2f, 0.2f + 58f / h)));

        eraser.findViewById(R.id.repair).performClick();
        drag(eraser.editView, a[0], a[1], b[0], b[1]);
        // Repair along the same path brings back the original background colour.
        assertEquals(0xFFF0F0F0, pixel(0.2f, 0.8f));
    }

    @Test
    public void autoEraseClearsTheTappedRegionWithinTheThreshold() {
        eraser.findViewById(R.id.auto_eraser).performClick();
        // The band is 0xDC against the background's 0xF0, 20 apart in each channel: above a
        // threshold of 10, below one of 30.
        eraser.thresholdSeekBar.setProgress(10);
        tap(0.1f, 0.1f);
        // The whole connected background clears, even far from the tap, while the band and the
        // black square stay.
        assertEquals(0, Color.alpha(pixel(0.3f, 0.9f)));
        assertEquals(0xFFDCDCDC, pixel(0.9f, 0.5f));
        assertEquals(Color.BLACK, pixel(0.5f, 0.5f));
        // Undo, then with a threshold of 30 the band goes as well, the subject still stays.
        eraser.findViewById(R.id.undo).performClick();
        assertEquals(0xFFF0F0F0, pixel(0.3f, 0.9f));
        eraser.thresholdSeekBar.setProgress(30);
        tap(0.1f, 0.1f);
        assertEquals(0, Color.alpha(pixel(0.9f, 0.5f)));
        assertEquals(Color.BLACK, pixel(0.5f, 0.5f));
    }

    @Test
    public void undoAndRedoStepThroughTheChangesAndTheBackdropSwitches() {
        eraser.findViewById(R.id.eraser).performClick();
        stroke(0.1f, 0.3f, 0.2f);
        stroke(0.1f, 0.3f, 0.8f);
        // The first undo takes back only the second stroke.
        eraser.findViewById(R.id.undo).performClick();
        assertEquals(0, Color.alpha(pixel(0.2f, 0.2f)));
        assertEquals(0xFFF0F0F0, pixel(0.2f, 0.8f));
        // Three undos for two strokes: the extra one must be harmless and leave the first stroke
        // undone.
        eraser.findViewById(R.id.undo).performClick();
        eraser.findViewById(R.id.undo).performClick();
        assertEquals(0xFFF0F0F0, pixel(0.2f, 0.2f));
        // Two redos bring both strokes back in order.
        eraser.findViewById(R.id.redo).performClick();
        eraser.findViewById(R.id.redo).performClick();
        assertEquals(0, Color.alpha(pixel(0.2f, 0.8f)));

        View backdrop = eraser.findViewById(R.id.main_layout);
        int before = screen(backdrop).getPixel(2, 2);
        eraser.findViewById(R.id.bg_color).performClick();
        // The bg_color toggle changes the backdrop corner, and a second click brings back the
        // first colour.
        assertNotEquals(before, screen(backdrop).getPixel(2, 2));
        eraser.findViewById(R.id.bg_color).performClick();
        assertEquals(before, screen(backdrop).getPixel(2, 2));
    }

    @Test
    public void doneReturnsThePictureWithItsTransparencyAndBackAsksFirst() throws Exception {
        eraser.findViewById(R.id.eraser).performClick();
        stroke(0.1f, 0.3f, 0.2f);
        eraser.findViewById(R.id.done_eraser).performClick();
        idle(600);
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        Bitmap saved = returnedPicture(eraser);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Smarty/Temp/temp_100.png").isFile());
        // The returned picture keeps the erased area transparent and the subject black, at the
        // edit bitmap's size.
        assertEquals(0, Color.alpha(saved.getPixel((int) (0.2f * w), (int) (0.2f * h))));
        assertEquals(Color.BLACK, saved.getPixel(w / 2, h / 2));

        // A second Eraser is started from the same intent to check back separately from the
        // finished one.
        Eraser other = Robolectric.buildActivity(Eraser.class, eraser.getIntent()).setup().get();
        other.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Back only opens a confirmation dialog; the screen finishes after the positive button and
        // idle(0) let the posted work run.
        assertFalse(other.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(other.isFinishing());
    }

    @Test
    public void doneWithAFailedWriteKeepsTheEditOnScreen() {
        blockSave();
        eraser.findViewById(R.id.eraser).performClick();
        stroke(0.1f, 0.3f, 0.2f);
        eraser.findViewById(R.id.done_eraser).performClick();
        idle(600);
        assertKeptWithNoResult(eraser, eraser.progressDialog);
    }

    @Test
    public void aPhotoThatCannotBeReadEndsTheScreen() {
        Eraser broken = Robolectric.buildActivity(Eraser.class,
                toolIntent(Eraser.class, Uri.parse("file:///nowhere.png"))).setup().destroy().get();
        assertTrue(broken.isFinishing());
    }
}

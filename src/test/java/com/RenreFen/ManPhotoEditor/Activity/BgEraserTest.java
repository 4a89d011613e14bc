/*
 * Drives the BgEraser screen under Robolectric with a 200x150 photo and checks what it draws by
 * rendering stickerView into a bitmap and reading single pixels. Before each test, start grants
 * storage, builds the activity from a tool intent, idles, and records the canvas centre in cx and
 * cy, which most coordinates are measured from. Gestures go through drag for one finger and
 * fingers for two, and both dispatch MotionEvents straight to the sticker view. Some tests also
 * build the Eraser or ColorPic screen from the intent BgEraser started, then hand that screen's
 * result back with receiveResult.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import static android.view.MotionEvent.*;
import static com.RenreFen.ManPhotoEditor.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.text.Layout;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.RenreFen.ManPhotoEditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.imageedit.StickerImageView;
import app.sticker.TextSticker;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BgEraserTest {
    /**
     * ARGB values compared against the sticker assets: PINK is read where the first asset's
     * sticker sits, and CYAN inside the sticker placed from the second asset.
     */
    static final int PINK = 0xFFE91E63, CYAN = 0xFF00BCD4;
    /**
     * Replaced by a fresh activity partway through
     * backClosesAPanelThenLeavesAndDoneSavesTheWholePicture, so the later lines of that test act
     * on the new screen.
     */
    BgEraser bg;
    /**
     * Centre of the canvas in view pixels, read only after the idle step; every touch and pixel
     * offset below is taken from here.
     */
    float cx, cy;

    @Before
    public void start() throws Exception {
        grantStorage();
        // setup() takes the activity through create, start and resume with the photo's intent, so
        // its views exist before any click.
        bg = Robolectric.buildActivity(BgEraser.class, toolIntent(BgEraser.class, photo(200, 150))).setup().get();
        idle(10);
        cx = bg.canvasWidth / 2f;
        cy = bg.canvasHeight / 2f;
    }

    Bitmap shot() {
        // A new bitmap at the view's current size on each call, so every read reflects the latest
        // touch or click, at the cost of a full draw for each pixel read.
        Bitmap shot = Bitmap.createBitmap(bg.stickerView.getWidth(), bg.stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        bg.stickerView.draw(new Canvas(shot));
        return shot;
    }

    int at(float x, float y) {
        // Casting truncates the coordinates, so a centre of 100.5 reads column 100.
        return shot().getPixel((int) x, (int) y);
    }

    /** Two fingers either side of (x, y), r0 px off at a0 degrees, going to r1 px at a1 degrees in six steps. */
    void fingers(float x, float y, float r0, float a0, float r1, float a1) {
        View v = bg.stickerView;
        for (int i = 0; i <= 7; i++) {
            // t is min(i, 6) / 6: steps 0 to 6 move from the start to the end pose, and step 7
            // repeats the end pose for the lift. For fingers(x, y, 100, 0, 180, 0) the fingers
            // start at x - 100 and x + 100, 200 px apart, and end 360 px apart; with r 50 and the
            // angle going from 0 to 180 they swap sides, which is a half turn.
            float t = Math.min(i, 6) / 6f, r = r0 + (r1 - r0) * t;
            double a = Math.toRadians(a0 + (a1 - a0) * t);
            float dx = (float) (r * Math.cos(a)), dy = (float) (r * Math.sin(a));
            // The first finger goes down alone before the second pointer joins, as in a real
            // two-finger gesture.
            if (i == 0) v.dispatchTouchEvent(touch(ACTION_DOWN, x - dx, y - dy));
            int action = i == 0 ? second(ACTION_POINTER_DOWN) : i == 7 ? second(ACTION_POINTER_UP) : ACTION_MOVE;
            v.dispatchTouchEvent(touch(action, x - dx, y - dy, x + dx, y + dy));
            // After the second finger lifts, the first one lifts at its last position, which ends
            // the gesture.
            if (i == 7) v.dispatchTouchEvent(touch(ACTION_UP, x - dx, y - dy));
        }
    }

    /** Types the words into the text dialog and presses done: the dialog. */
    Dialog enter(String words) {
        // Takes the most recent dialog, so it must follow a click on the text button; the dialog
        // is returned so callers can check its error and whether it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(words);
        dialog.findViewById(R.id.okay).performClick();
        return dialog;
    }

    @Test
    public void thePhotoShowsMovesScalesTurnsFadesAndFlips() {
        assertEquals(Color.GREEN, at(cx, cy));
        assertEquals(Color.RED, at(cx - 60, cy));
        // The flip mirrors the photo, so the spot that showed red now shows blue; the second click
        // flips it back.
        bg.flipButton.performClick();
        assertEquals(Color.BLUE, at(cx - 60, cy));
        bg.flipButton.performClick();
        // A pixel near the top that the photo never covers is taken as the backdrop colour, for
        // checking spots the photo has left.
        int back = at(cx, 10);
        // Moving the photo 40 px right puts its green centre at cx + 40, so cx - 60 now shows only
        // the backdrop.
        drag(bg.stickerView, cx, cy, cx + 40, cy);
        assertEquals(back, at(cx - 60, cy));
        assertEquals(Color.GREEN, at(cx + 40, cy));
        // Spreading two fingers from 200 to 360 px apart about the photo's centre, then half a turn.
        assertEquals(back, at(cx + 110, cy - 90));
        // Scaling by 180 / 100 = 1.8 about the photo's centre at cx + 40: the point 70 right and
        // 90 up maps back to 39 right and 50 up in the photo, which is its blue half, while cx -
        // 60 maps to 56 left, which is still red.
        fingers(cx + 40, cy, 100, 0, 180, 0);
        assertEquals(Color.RED, at(cx - 60, cy));
        assertEquals(Color.BLUE, at(cx + 110, cy - 90));
        // A half turn sends the same offset to 39 left and 50 down in the photo, which is the red
        // half.
        fingers(cx + 40, cy, 50, 0, 50, 180);
        assertEquals(Color.RED, at(cx + 110, cy - 90));
        // At a fade of 0 the centre no longer reads pure green.
        bg.fadeSeekBar.setProgress(0);
        assertNotEquals(Color.GREEN, at(cx + 40, cy));
    }

    @Test
    public void aPickedBackgroundOrColourShowsBehindThePhoto() {
        // The backgrounds button fills assetGrid with three entries; clicking item 1 paints that
        // background behind the photo, so the corner at (10, 10) shows it.
        bg.findViewById(R.id.backgrounds).performClick();
        assertEquals(3, bg.assetGrid.getAdapter().getCount());
        bg.assetGrid.performItemClick(null, 1, 1);
        assertEquals(0xFF1565C0, at(10, 10));

        // The colour button starts ColorPic for a result. The test builds that screen from the
        // same intent, types the hex value into the picker's dialog and presses the positive
        // button.
        bg.findViewById(R.id.bg_color).performClick();
        Intent pick = shadowOf(bg).getNextStartedActivityForResult().intent;
        ColorPic colorPic = Robolectric.buildActivity(ColorPic.class, pick).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText hex = dialog.findViewById(com.jaredrummler.android.colorpicker.R.id.cpv_hex);
        // The hex field is focused before the text is set, as it would be when a user types into
        // it.
        hex.requestFocus();
        hex.setText("FFFF8800");
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(Activity.RESULT_OK, shadowOf(colorPic).getResultCode());
        // Robolectric keeps the two activities apart, so the picker's result is handed back to bg
        // by hand, under the request that started it.
        shadowOf(bg).receiveResult(pick, Activity.RESULT_OK, shadowOf(colorPic).getResultIntent());
        assertEquals(0xFFFF8800, at(10, 10));
    }

    @Test
    public void theEraserScreenGetsThePhotoAndWhatItReturnsShows() throws Exception {
        // The idle gives the screen time to start Eraser before its intent is read.
        bg.findViewById(R.id.eraser).performClick();
        idle(600);
        Intent intent = shadowOf(bg).getNextStartedActivityForResult().intent;
        assertEquals("BgEraser", intent.getStringExtra("isComingFrom"));
        Eraser eraser = Robolectric.buildActivity(Eraser.class, intent).setup().get();
        // Auto erase the red half: a tap 100 px below it, as the offset asks.
        eraser.findViewById(R.id.auto_eraser).performClick();
        // The point an eighth of the way across and halfway down the bitmap lies in its red half;
        // editView.matrix maps it to screen pixels.
        float[] red = {eraser.editView.getBitmap().getWidth() / 8f, eraser.editView.getBitmap().getHeight() / 2f};
        eraser.editView.matrix.mapPoints(red);
        // A drag that starts and ends at one point is a tap.
        drag(eraser.editView, red[0], red[1] + 100, red[0], red[1] + 100);
        eraser.findViewById(R.id.done_eraser).performClick();
        idle(600);
        // The backdrop colour is sampled before the result arrives; afterwards the erased red half
        // must show that colour.
        int back = at(cx, 10);
        shadowOf(bg).receiveResult(intent, Activity.RESULT_OK, shadowOf(eraser).getResultIntent());
        assertEquals(back, at(cx - 60, cy));
        assertEquals(Color.BLUE, at(cx + 60, cy));
    }

    @Test
    public void aTextIsAskedForPlacedSelectedMovedTurnedRestyledAndDeleted() {
        Bitmap before = shot();
        bg.findViewById(R.id.text).performClick();
        // Two spaces count as empty: the field shows et_error and the dialog stays open, so the
        // next enter reuses it.
        Dialog dialog = enter("  ");
        assertEquals(bg.getString(R.string.et_error), ((EditText) dialog.findViewById(R.id.edittext)).getError());
        assertTrue(dialog.isShowing());
        enter("One");
        TextSticker one = bg.stickers.get(0);
        assertFalse(before.sameAs(shot()));
        // The new text starts at the canvas centre; the drag moves it 100 px up, within 1 px.
        drag(bg.stickerView, cx, cy, cx, cy - 100);
        assertEquals(cy - 100, one.getCenterPoint().y, 1);

        // A second text with a shadow, then the first one selected again and made bold keeps its own words.
        bg.findViewById(R.id.text).performClick();
        enter("Two");
        TextSticker two = bg.stickers.get(1);
        // The shadow goes to "Two", the text that is selected now; the tap that follows selects
        // "One" at its new place.
        bg.shadowButton.performClick();
        drag(bg.stickerView, cx, cy - 100, cx, cy - 100);
        bg.findViewById(R.id.listTab).performClick();
        bg.boldStyleTab.performClick();
        // Bold was set after "One" was selected again, and "One" keeps both its own words and the
        // absence of a shadow, so each setting applies only to the selected text.
        assertEquals("One", one.text);
        assertFalse(one.hasShadow);

        bg.underlineButton.performClick();
        bg.alignLeftButton.performClick();
        bg.findViewById(R.id.fontStyleTab).performClick();
        // The idle lets the font list lay out its rows before getChildAt reads them; row 1 must
        // give fontFamilies[1].
        idle(50);
        bg.listRecycler.getChildAt(1).findViewById(R.id.textStyle).performClick();
        bg.findViewById(R.id.colorTab).performClick();
        idle(50);
        // The fourth colour row is expected to give #F44336.
        bg.textColorRecycler.getChildAt(3).findViewById(R.id.colorimg).performClick();
        bg.textOpacitySeekBar.setProgress(120);
        assertEquals("Bold", one.style);
        assertTrue(one.underlined);
        assertEquals(Layout.Alignment.ALIGN_NORMAL, one.alignment);
        assertEquals(bg.fontFamilies[1], one.fontPath);
        assertEquals(Color.parseColor("#F44336"), one.color);
        assertEquals(120, one.opacity);

        // Two fingers on the text double its size and turn it a quarter.
        float x = one.getCenterPoint().x, y = one.getCenterPoint().y;
        // The radius goes from 20 to 40 while the angle goes from 0 to 90, so "One" is doubled and
        // turned a quarter; "Two" was never scaled, so the ratio of the two scales is 2, within
        // 0.05.
        fingers(x, y, 20, 0, 40, 90);
        assertEquals(2, one.getMatrixScale(one.matrix) / two.getMatrixScale(two.matrix), 0.05);
        float[] c = one.getBoundPoints();
        // getBoundPoints gives x, y pairs. Before the turn the first two corners share a y; after
        // a quarter turn the second corner lies below the first.
        assertTrue(c[1] < c[3]);
        // The delete icon sits on the second corner.
        before = shot();
        drag(bg.stickerView, c[2], c[3], c[2], c[3]);
        assertFalse(bg.stickerView.stickers.contains(one));
        assertFalse(before.sameAs(shot()));
        // With the deleted text gone nothing stays selected, so the operation panel is hidden.
        assertEquals(View.GONE, bg.stickerOperationLayout.getVisibility());
    }

    @Test
    public void aTextWhereTheDeleteIconLastStoodIsSelectedWhenNothingIs() {
        bg.findViewById(R.id.text).performClick();
        enter("Hello there");
        TextSticker text = bg.stickers.get(0);
        // A draw comes first, so the delete icon's x and y are the ones it was last drawn at.
        shot();
        float x = bg.stickerView.deleteIcon.x, y = bg.stickerView.deleteIcon.y;
        drag(bg.stickerView, cx, cy, x, y);
        // doneTab clears the selection, so the icon is no longer shown where the text now lies.
        bg.doneTab.performClick();
        // With nothing selected, a tap at that spot selects the text instead of deleting it.
        drag(bg.stickerView, x, y, x, y);
        assertSame(text, bg.stickerView.currentSticker);
    }

    @Test
    public void aSecondFingerAfterADragZoomsTheTextWhereItWasDragged() {
        bg.findViewById(R.id.text).performClick();
        enter("One");
        TextSticker one = bg.stickers.get(0);
        View v = bg.stickerView;
        v.dispatchTouchEvent(touch(ACTION_DOWN, cx, cy));
        v.dispatchTouchEvent(touch(ACTION_MOVE, cx + 60, cy));
        // The pinch begins where the drag left the text, 60 px right of where the first finger
        // went down.
        v.dispatchTouchEvent(touch(second(ACTION_POINTER_DOWN), cx + 60, cy, cx + 80, cy));
        // Twice the spread about (cx + 70, cy): the centre goes from cx + 60 to cx + 50.
        v.dispatchTouchEvent(touch(ACTION_MOVE, cx + 50, cy, cx + 90, cy));
        assertEquals(cx + 50, one.getCenterPoint().x, 1);
    }

    @Test
    public void anImageStickerIsPlacedMovedScaledTurnedAndDeletedAndSixIsTheMost() {
        bg.findViewById(R.id.sticker_category).performClick();
        for (int i = 0; i < 7; i++) {
            // Item 0 is added five times, item 1 as the sixth sticker, and a seventh click on item
            // 0 is refused with the toast because six stickers is the most.
            bg.assetGrid.performItemClick(null, i == 5 ? 1 : 0, 0);
        }
        idle(50);
        assertEquals("Please remove stickers to add new stickers ", ShadowToast.getTextOfLatestToast());
        StickerImageView oval = bg.activeSticker;
        // rootLayout is static and holds the six stickers on top of two other children.
        assertEquals(2 + 6, BgEraser.rootLayout.getChildCount());
        assertEquals(PINK, at(10, 2));
        // The drag starts on the active sticker, from item 1, and moves it by (cx, cy); PINK still
        // at (10, 2) shows that the other stickers stayed put.
        drag(bg.stickerView, 40, 2, 40 + cx, 2 + cy);
        assertEquals(CYAN, at(cx, cy - 30));
        assertEquals(PINK, at(10, 2));
        // A half turn about the canvas centre moves the cyan from 30 px above the centre to 30 px
        // below it.
        fingers(cx, cy, 50, 0, 50, 180);
        assertEquals(CYAN, at(cx, cy + 30));
        // Halving the finger spread from 100 to 50 halves the sticker: the cyan now reaches cy +
        // 15 but not cy + 45.
        fingers(cx, cy, 50, 0, 25, 0);
        assertEquals(CYAN, at(cx, cy + 15));
        assertNotEquals(CYAN, at(cx, cy + 45));
        float[] corner = {0, 0};
        // The sticker's own (0, 0) corner mapped to screen pixels is where the tap lands to delete
        // it.
        oval.matrix.mapPoints(corner);
        drag(bg.stickerView, corner[0], corner[1], corner[0], corner[1]);
        assertNull(oval.getParent());
        assertNotEquals(CYAN, at(cx, cy + 15));
    }

    @Test
    public void backClosesAPanelThenLeavesAndDoneSavesTheWholePicture() throws Exception {
        bg.findViewById(R.id.backgrounds).performClick();
        bg.assetGrid.performItemClick(null, 1, 1);
        bg.findViewById(R.id.sticker_category).performClick();
        bg.assetGrid.performItemClick(null, 0, 0);
        // Done saves the whole composition (photo, picked background and sticker) to temp_100.png
        // and returns RESULT_OK once the idle has let the save finish.
        bg.findViewById(R.id.done).performClick();
        idle(600);
        assertEquals(Activity.RESULT_OK, shadowOf(bg).getResultCode());
        Bitmap saved = returnedPicture(bg);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Smarty/Temp/temp_100.png").isFile());
        assertEquals(Color.GREEN, saved.getPixel((int) cx, (int) cy));
        assertEquals(0xFF1565C0, saved.getPixel((int) cx, 10));
        assertEquals(PINK, saved.getPixel(10, 10));

        // A new screen from the same intent, so nothing is left over from the save.
        bg = Robolectric.buildActivity(BgEraser.class, bg.getIntent()).setup().get();
        bg.findViewById(R.id.backgrounds).performClick();
        // The first back only hides the open category panel (INVISIBLE), and the screen stays; the
        // second back cancels and finishes.
        bg.onBackPressed();
        assertEquals(View.INVISIBLE, bg.categoryLayout.getVisibility());
        assertFalse(bg.isFinishing());
        bg.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bg).getResultCode());
        assertTrue(bg.isFinishing());
    }

    @Test
    public void doneWithAFailedWriteKeepsTheEditOnScreen() {
        // The save is blocked before done, so the screen must stay with its progress dialog closed
        // and no result set.
        blockSave();
        bg.findViewById(R.id.done).performClick();
        idle(600);
        assertKeptWithNoResult(bg, bg.progressDialog);
    }
}

/*
 * On every touch event on the canvas, move and up included, it takes the active image sticker out
 * of edit mode if there is one, then clears the text selection and hides the text panel.
 */
package app.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.RenreFen.ManPhotoEditor.Activity.BgEraser;

/**
 * A touch on the bare canvas: the active image sticker leaves edit mode, the text selection and the text panel go.
 */
public class CanvasTouchListener implements View.OnTouchListener {
    public final BgEraser activity;

    public CanvasTouchListener(BgEraser activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.activeSticker != null) {
            activity.activeSticker.setInEdit(false);
        }
        activity.clearStickerSelection();
        activity.hideOperationLayout();
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}

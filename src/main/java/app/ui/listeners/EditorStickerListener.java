/*
 * Holds the background changer screen for StickerView callbacks; it declares no methods, so each
 * callback is whatever the interface itself defines.
 */
package app.ui.listeners;

import com.RenreFen.ManPhotoEditor.Activity.BgEraser;
import com.RenreFen.ManPhotoEditor.newlib.com.xiaopo.flying.sticker.StickerView;

/**
 * Registered on the background changer's sticker view, which reaches the screen through it when a text is selected
 * or deleted.
 */
public class EditorStickerListener implements StickerView.OnStickerOperationListener {
    public final BgEraser activity;

    public EditorStickerListener(BgEraser activity) {
        this.activity = activity;
    }
}

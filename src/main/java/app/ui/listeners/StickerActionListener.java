/*
 * Hands a sticker's touch start to BgEraser, moving edit mode from the last active sticker to the
 * touched one.
 */
package app.ui.listeners;

import com.RenreFen.ManPhotoEditor.Activity.BgEraser;

import app.imageedit.StickerImageView;

/**
 * Makes the image sticker being touched the active one: the one before leaves edit mode, the text selection and
 * the text panel go.
 */
public class StickerActionListener implements StickerImageView.StickerOperationListener {
    public final BgEraser activity;
    public final StickerImageView sticker;

    public StickerActionListener(BgEraser activity, StickerImageView sticker) {
        this.activity = activity;
        this.sticker = sticker;
    }

    @Override
    public void onOperationStart(StickerImageView view) {
        // Skipping the same view keeps its edit mode from being switched off just before it is
        // switched on again; a null activeSticker means none was active yet.
        if (activity.activeSticker != null && activity.activeSticker != view) {
            activity.activeSticker.setInEdit(false);
        }
        activity.activeSticker = view;
        view.setInEdit(true);
        activity.clearStickerSelection();
        activity.hideOperationLayout();
    }

    /**
     * Nothing happens when a touch ends: the sticker stays active until another sticker starts
     * one.
     */
    @Override
    public void onOperationEnd(StickerImageView view) {
    }
}

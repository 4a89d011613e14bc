/*
 * Font row click handler in the eraser's font list. The chosen family is written both to
 * selectedFont and to slot 1 of fontSettings, then the selected sticker is restyled and the list
 * redrawn.
 */
package app.ui.listeners;

import android.view.View;

import com.RenreFen.ManPhotoEditor.Activity.BgEraser;

/**
 * Applies the font at fontIndex and restyles the selected sticker.
 */
public class ToolClickListener implements View.OnClickListener {

    public final BgEraser.FontAdapter adapter;
    public final int fontIndex;

    public ToolClickListener(BgEraser.FontAdapter adapter, int fontIndex) {
        this.adapter = adapter;
        this.fontIndex = fontIndex;
    }

    @Override
    public void onClick(View v) {
        adapter.eraser.selectedFont = adapter.eraser.fontFamilies[fontIndex];
        // fontSettings must hold at least two entries for slot 1 to exist.
        adapter.eraser.fontSettings[1] = adapter.eraser.fontFamilies[fontIndex];
        // selectedStickerIndex is one-based, so 1 restyles stickers.get(0), and 0 or less makes
        // get throw. Both font fields are set before this call.
        BgEraser.applyStickerStyle(adapter.eraser, adapter.eraser.stickers.get(adapter.eraser.selectedStickerIndex - 1), adapter.eraser.textStyle);
        adapter.notifyDataSetChanged();
    }
}

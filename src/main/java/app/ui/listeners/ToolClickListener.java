package app.ui.listeners;

import android.view.View;

import com.RenreFen.ManPhotoEditor.Activity.BgEraser;

/**
 * Applies the font at toolIndex and restyles the selected sticker.
 */
public class ToolClickListener implements View.OnClickListener {

    public final BgEraser.FontAdapter adapter;
    public final int toolIndex;

    public ToolClickListener(BgEraser.FontAdapter adapter, int toolIndex) {
        this.adapter = adapter;
        this.toolIndex = toolIndex;
    }

    @Override
    public void onClick(View v) {
        adapter.eraser.selectedFont = adapter.eraser.fontFamilies[toolIndex];
        // fontSettings[1] is kept equal to selectedFont.
        adapter.eraser.fontSettings[1] = adapter.eraser.fontFamilies[toolIndex];
        // selectedStickerIndex is one-based, so it must be at least 1.
        BgEraser.applyStickerStyle(adapter.eraser, adapter.eraser.stickers.get(adapter.eraser.selectedStickerIndex - 1), adapter.eraser.textStyle);
        adapter.notifyDataSetChanged();
    }
}

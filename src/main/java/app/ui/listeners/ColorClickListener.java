/*
 * Click handler for one swatch in the eraser's color list. It sets the eraser's text color from
 * the palette entry, restyles the selected sticker, then redraws the list.
 */
package app.ui.listeners;

import android.graphics.Color;
import android.view.View;

import com.RenreFen.ManPhotoEditor.Activity.BgEraser;

import app.imageedit.ImageAssets;

public class ColorClickListener implements View.OnClickListener {
    public final BgEraser.ColorPickerAdapter adapter;
    public final int colorIndex;

    public ColorClickListener(BgEraser.ColorPickerAdapter adapter, int colorIndex) {
        this.adapter = adapter;
        this.colorIndex = colorIndex;
    }

    @Override
    public void onClick(View v) {
        // colorIndex must be within ImageAssets.colorPalette. Color.parseColor throws on a string it
        // can't parse.
        adapter.eraser.textColor = Color.parseColor(ImageAssets.colorPalette[colorIndex]);
        // selectedStickerIndex is one-based: a value of 1 restyles stickers.get(0), while 0 or
        // less makes get throw. The style is applied after textColor is set, so the new color is
        // used.
        BgEraser.applyStickerStyle(adapter.eraser, adapter.eraser.stickers.get(adapter.eraser.selectedStickerIndex - 1), adapter.eraser.textStyle);
        // Redraws every row so the swatch list reflects the new state.
        adapter.notifyDataSetChanged();
    }
}

package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import androidx.core.graphics.ColorUtils;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Replacement for the photo-filters library (not served here): multiplies each pixel's HSL saturation by the level
 * (1 changes nothing, greys stay grey), capped at full saturation; alpha is kept.
 */
public class SaturationSubFilter implements SubFilter {
    private final float level;

    public SaturationSubFilter(float level) {
        this.level = level;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        float[] hsl = new float[3];
        for (int i = 0; i < px.length; i++) {
            ColorUtils.colorToHSL(px[i], hsl);
            hsl[1] = Math.min(1f, Math.max(0f, hsl[1] * level));
            px[i] = (px[i] & 0xff000000) | (ColorUtils.HSLToColor(hsl) & 0xffffff);
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }
}

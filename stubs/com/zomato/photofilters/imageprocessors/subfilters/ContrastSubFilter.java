package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Replacement for the photo-filters library (not served here): spreads R, G and B away from mid-grey by the
 * contrast factor (1 changes nothing), clamped to 0..255; alpha is kept.
 */
public class ContrastSubFilter implements SubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            table[v] = ColorOverlaySubFilter.clamp((int) (((v / 255f - 0.5f) * contrast + 0.5f) * 255f));
        }
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = (c & 0xff000000) | table[(c >> 16) & 0xff] << 16 | table[(c >> 8) & 0xff] << 8 | table[c & 0xff];
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }
}

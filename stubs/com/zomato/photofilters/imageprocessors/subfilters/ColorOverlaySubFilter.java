package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Replacement for the photo-filters library (not served here): adds depth times each colour factor to its channel
 * (depth 100 with red 0.8 adds 80 to red), clamped to 0..255; alpha is kept.
 */
public class ColorOverlaySubFilter implements SubFilter {
    private final int red;
    private final int green;
    private final int blue;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.red = Math.round(depth * red);
        this.green = Math.round(depth * green);
        this.blue = Math.round(depth * blue);
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = (c & 0xff000000) | clamp(((c >> 16) & 0xff) + red) << 16
                    | clamp(((c >> 8) & 0xff) + green) << 8
                    | clamp((c & 0xff) + blue);
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    static int clamp(int v) {
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }
}

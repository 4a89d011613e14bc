package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;
import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Replacement for the photo-filters library (not served here): darkens towards the edges. The library blends a
 * vignette picture from its resources; this one computes the mask, 0 in the centre rising smoothly to 1 at the
 * corners, and scales R, G and B by 1 - alpha/255 * mask; alpha is kept.
 */
public class VignetteSubFilter implements SubFilter {
    private final float strength;

    /**
     * The context is ignored in this stub, unlike the library, which uses it to load its vignette
     * picture from resources.
     */
    public VignetteSubFilter(Context context, int alpha) {
        this.strength = alpha / 255f;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        float cx = (w - 1) / 2f, cy = (h - 1) / 2f;
        float corner = (float) Math.sqrt(cx * cx + cy * cy);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float d = corner == 0 ? 0 : (float) Math.hypot(x - cx, y - cy) / corner;
                float keep = 1f - strength * d * d * (3 - 2 * d);
                int i = y * w + x, c = px[i];
                px[i] = (c & 0xff000000) | Math.round(((c >> 16) & 0xff) * keep) << 16
                        | Math.round(((c >> 8) & 0xff) * keep) << 8 | Math.round((c & 0xff) * keep);
            }
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }
}

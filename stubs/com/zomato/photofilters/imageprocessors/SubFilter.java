package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/**
 * Replacement for the photo-filters library (not served here): one step of a filter.
 */
public interface SubFilter {
    /** Changes the pixels of the given mutable picture and returns it. */
    Bitmap process(Bitmap bitmap);
}

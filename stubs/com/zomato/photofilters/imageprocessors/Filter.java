package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the photo-filters library (not served here): runs its sub-filters in the order added on a copy
 * of the picture, so the input stays as it is.
 */
public class Filter {
    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    public Bitmap processFilter(Bitmap input) {
        if (input == null) {
            return null;
        }
        // The library's processFilter skips this copy and changes the given picture.
        Bitmap out = input.copy(Bitmap.Config.ARGB_8888, true);
        for (SubFilter subFilter : subFilters) {
            out = subFilter.process(out);
        }
        return out;
    }
}

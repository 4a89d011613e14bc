package com.zomato.photofilters.imageprocessors.subfilters;

/**
 * Replacement for the photo-filters library (not served here): adds the brightness to R, G and B (negative values
 * darken), clamped to 0..255; alpha is kept. The same work as a colour overlay with one amount for all three.
 */
public class BrightnessSubFilter extends ColorOverlaySubFilter {

    public BrightnessSubFilter(int brightness) {
        super(1, brightness, brightness, brightness);
    }
}

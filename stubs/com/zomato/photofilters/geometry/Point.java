package com.zomato.photofilters.geometry;

/**
 * Replacement for the photo-filters library (not served here): a knot of a tone curve, input x to output y, both
 * on the 0..255 scale.
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

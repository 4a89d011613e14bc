package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Replacement for the photo-filters library (not served here): maps each channel through a tone curve, a smooth
 * (natural cubic) spline through the knots, first the rgb curve on all three channels, then the red, green and blue
 * curves on their own channel. A null curve is a straight line (no change). Alpha is kept.
 */
public class ToneCurveSubFilter implements SubFilter {
    private final int[] rgb;
    private final int[] red;
    private final int[] green;
    private final int[] blue;

    public ToneCurveSubFilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        rgb = table(rgbKnots);
        red = table(redKnots);
        green = table(greenKnots);
        blue = table(blueKnots);
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = (c & 0xff000000) | red[rgb[(c >> 16) & 0xff]] << 16 | green[rgb[(c >> 8) & 0xff]] << 8
                    | blue[rgb[c & 0xff]];
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** The 256 outputs of the spline through the knots; the identity for null or fewer than two knots. */
    private static int[] table(Point[] knots) {
        int[] out = new int[256];
        for (int v = 0; v < 256; v++) {
            out[v] = v;
        }
        if (knots == null || knots.length < 2) {
            return out;
        }
        Point[] p = knots.clone();
        Arrays.sort(p, new Comparator<Point>() {
            @Override
            public int compare(Point a, Point b) {
                return Float.compare(a.x, b.x);
            }
        });
        int n = p.length;
        // Second derivatives of the natural spline (zero at both ends), by the tridiagonal sweep.
        double[] m = new double[n];
        double[] u = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double sig = (p[i].x - p[i - 1].x) / (p[i + 1].x - p[i - 1].x);
            double q = sig * m[i - 1] + 2;
            m[i] = (sig - 1) / q;
            double slope = (p[i + 1].y - p[i].y) / (p[i + 1].x - p[i].x) - (p[i].y - p[i - 1].y) / (p[i].x - p[i - 1].x);
            u[i] = (6 * slope / (p[i + 1].x - p[i - 1].x) - sig * u[i - 1]) / q;
        }
        m[n - 1] = 0;
        for (int i = n - 2; i >= 0; i--) {
            m[i] = m[i] * m[i + 1] + u[i];
        }
        int k = 0;
        for (int v = 0; v < 256; v++) {
            double y;
            if (v <= p[0].x) {
                y = p[0].y;
            } else if (v >= p[n - 1].x) {
                y = p[n - 1].y;
            } else {
                while (v > p[k + 1].x) {
                    k++;
                }
                double span = p[k + 1].x - p[k].x;
                double a = (p[k + 1].x - v) / span, b = (v - p[k].x) / span;
                y = a * p[k].y + b * p[k + 1].y + ((a * a * a - a) * m[k] + (b * b * b - b) * m[k + 1]) * span * span / 6;
            }
            out[v] = ColorOverlaySubFilter.clamp((int) Math.round(y));
        }
        return out;
    }
}

package a.a.b.b.g;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * Replacement for a shrunk library helper class (not served here): only the members the app calls, written from
 * what the callers need: logging and the two bitmap effects the screens call.
 */
public class k {

    /** Logs an error. */
    public static void d(String msg, Throwable t) {
        Log.e("Ads", msg, t);
    }

    /** Logs a warning. */
    public static void c(String msg, Throwable t) {
        Log.w("Ads", msg, t);
    }

    /**
     * Colour shading: a new picture of the same size in which each pixel keeps only the bits of the colour's
     * channels (RED keeps red, YELLOW red and green, the greys darken); the source is left as it is.
     */
    public static Bitmap a(Bitmap src, int color) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            px[i] &= color;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * A blurred copy of src (a box blur of the given radius, run twice); a plain copy at radius 0 or less.
     */
    public static Bitmap b(Bitmap src, int radius) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        if (radius > 0) {
            int[] tmp = new int[px.length];
            for (int pass = 0; pass < 2; pass++) {
                boxBlur(px, tmp, w, h, radius, true);
                boxBlur(tmp, px, w, h, radius, false);
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * One box blur along rows (horizontal) or columns, from in to out: each pixel becomes the mean of the pixels
     * within r of it on its line (fewer at the ends), kept as running sums so that a wide radius costs no more.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            long a = 0, red = 0, g = 0, b = 0;
            int n = 0;
            for (int j = 0; j <= Math.min(len - 1, r); j++) {
                int c = in[start + j * step];
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
                n++;
            }
            for (int i = 0; i < len; i++) {
                out[start + i * step] = (int) (a / n) << 24 | (int) (red / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                if (i + r + 1 < len) {
                    int c = in[start + (i + r + 1) * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                if (i - r >= 0) {
                    int c = in[start + (i - r) * step];
                    a -= c >>> 24;
                    red -= (c >> 16) & 0xff;
                    g -= (c >> 8) & 0xff;
                    b -= c & 0xff;
                    n--;
                }
            }
        }
    }
}

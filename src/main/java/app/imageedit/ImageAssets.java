/*
 * Static helpers: loadBitmap decodes an asset file through the Context it is given, and
 * colorPalette lists sixteen colours.
 */
package app.imageedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures read from the app's assets, and the colours the editors offer.
 */
public class ImageAssets {
    public static Context context;

    /**
     * Written as #RRGGBB strings, the form Color.parseColor reads.
     */
    public static String[] colorPalette = {
            "#000000", "#FFFFFF", "#9E9E9E", "#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3",
            "#00BCD4", "#009688", "#4CAF50", "#CDDC39", "#FFEB3B", "#FF9800", "#795548", "#607D8B"
    };

    /**
     * Decodes the asset at path, or returns null when it can't be read.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        // try-with-resources closes the stream; a missing asset gives null, and decodeStream also
        // gives null for data it can't decode.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}

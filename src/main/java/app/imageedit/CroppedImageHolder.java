/*
 * A single static bitmap slot shared across the app; null until assigned.
 */
package app.imageedit;

import android.graphics.Bitmap;

/**
 * Holds the picture the crop screen cut out last.
 */
public class CroppedImageHolder {
    public static Bitmap croppedBitmap;
}

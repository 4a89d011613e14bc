/*
 * Wraps one bitmap in a plain mutable holder for a list row.
 */
package app.model;

import android.graphics.Bitmap;

/**
 * One saved creation in the My Creations list: its picture, shown in the row and set as the wallpaper.
 */
public class CreationItem {
    public Bitmap bitmap;

    public CreationItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

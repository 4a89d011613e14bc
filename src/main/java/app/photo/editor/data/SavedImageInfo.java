/*
 * A single static counter shared across the app; it starts at 0.
 */
package app.photo.editor.data;

/**
 * The number in the name of the picture saved last (Img<number>.png).
 */
public class SavedImageInfo {
    public static long lastImageId;
}

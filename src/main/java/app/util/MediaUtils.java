/*
 * Two static helpers for saving a picture: one builds ContentValues holding a single pair, the
 * other stores a file's absolute path in given values and returns a file: Uri for the same file.
 */
package app.util;

import android.content.ContentValues;
import android.net.Uri;

import java.io.File;

/**
 * Small helpers the screens use when they save a picture.
 */
public class MediaUtils {

    /**
     * Returns new values of the given capacity holding the one pair key = value.
     */
    public static ContentValues buildValues(int capacity, String key, String value) {
        // The capacity only sets the starting size of the map; more pairs can still be added
        // later.
        ContentValues values = new ContentValues(capacity);
        values.put(key, value);
        return values;
    }

    /**
     * Puts the file's path into the values under key and returns the file's Uri.
     */
    public static Uri fileToUri(File file, ContentValues values, String key) {
        values.put(key, file.getAbsolutePath());
        return Uri.fromFile(file);
    }
}

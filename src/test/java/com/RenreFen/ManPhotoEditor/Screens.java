/*
 * Sets up and drives Robolectric screen tests: a test grants storage, writes a photo under
 * Smarty/Temp, starts a tool with that photo's URI string, feeds it synthetic touches, runs the
 * main looper so posted work completes, and then reads the returned picture or checks that none
 * came back. grantStorage has to run before the screen first resolves a FileProvider URI, and
 * blockSave has to run before the save it should make fail.
 */
package com.RenreFen.ManPhotoEditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * What the screen tests share: a photo under Smarty/Temp as the edit screen hands it on, the storage permissions a
 * user grants, touches, and reading what a screen returned.
 */
public class Screens {

    /** Grants the storage permissions, as the user does on the first start. */
    public static void grantStorage() {
        // Through the shadow application, permission checks then report both permissions as
        // granted, with no dialog shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each test has its own storage folder, while FileProvider keeps the folders it read first.
        try {
            // sCache is FileProvider's private static map of path strategies by authority;
            // emptying it makes the next lookup read the roots again.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            // The field is private, so it must be made accessible first; get(null) then reads it
            // as a static field.
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test here instead of leaving the old roots in
            // place.
            throw new AssertionError(e);
        }
    }

    /** A photo: left half red, right half blue, a green square in the middle, written as a PNG under Smarty/Temp. */
    public static Uri photo(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // For 80 by 60 the blue half starts at x 40, and the green square spans x 30 to 50 and y
        // 22.5 to 37.5.
        canvas.drawRect(width / 2f, 0, width, height, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(width * 3 / 8f, height * 3 / 8f, width * 5 / 8f, height * 5 / 8f, paint);
        File dir = new File(Environment.getExternalStorageDirectory(), "Smarty/Temp");
        dir.mkdirs();
        // The name is fixed, so a second call in one test overwrites the first photo.
        File file = new File(dir, "photo_in.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the exact colours are written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Makes Smarty/Temp/temp_100.png, where the tools save, a folder that holds a file, so that writing the picture
     * there fails as it does on storage that can't be written.
     */
    public static void blockSave() {
        // The child folder keeps temp_100.png non-empty, so File.delete on that path returns false
        // too.
        new File(Environment.getExternalStorageDirectory(), "Smarty/Temp/temp_100.png/held").mkdirs();
    }

    /** A tool after a save that wrote nothing: still open, no result set, its progress dialog gone. */
    public static void assertKeptWithNoResult(Activity activity, Dialog progress) {
        Assert.assertFalse(activity.isFinishing());
        Assert.assertNull(shadowOf(activity).getResultIntent());
        Assert.assertFalse(progress.isShowing());
    }

    /** The intent the edit screen starts a tool with. */
    public static Intent toolIntent(Class<? extends Activity> tool, Uri photo) {
        // The photo travels as a string extra under image_Uri, not as the intent's data.
        return new Intent(RuntimeEnvironment.getApplication(), tool).putExtra("image_Uri", photo.toString());
    }

    /** Lets posted work and the given time run on the main thread. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        // A second pass with no added time runs whatever is still due at the clock time now
        // reached.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ZERO);
    }

    /** A touch event whose pointers stand at the given x, y pairs (view coordinates). */
    public static MotionEvent touch(int action, float... xy) {
        // An odd trailing value is dropped: three values give one pointer.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indices, which matches the index 1 that second encodes.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0, and getX and getY return the first pair unchanged.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The action for the second pointer going down or up. */
    public static int second(int action) {
        // The shift is 8, so ACTION_POINTER_DOWN (5) becomes 261, which is pointer index 1.
        return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    /** Sends a one-finger drag from (x0, y0) to (x1, y1) in steps. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x0, y0));
        // A drag from (0, 0) to (100, 40) moves through (25, 10), (50, 20), (75, 30) and (100,
        // 40), so the up event repeats the last point.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4));
        }
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x1, y1));
    }

    /** The picture a finished screen handed back under "erase_image". */
    public static Bitmap returnedPicture(Activity activity) {
        // Without a result this is null, and the next line throws NullPointerException, failing
        // the test.
        Intent data = shadowOf(activity).getResultIntent();
        // getPath gives the path part of the stored URI string; decodeFile returns null if no
        // picture decodes there.
        return BitmapFactory.decodeFile(Uri.parse(data.getStringExtra("erase_image")).getPath());
    }
}

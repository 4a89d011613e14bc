/*
 * Checks that the manifest's Application is MainApplication, then launches the launch intent's
 * activity and draws its whole window into a PNG before checking that the gallery button is shown.
 */
package com.RenreFen.ManPhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.RenreFen.ManPhotoEditor.Activity.MainActivity;
import com.RenreFen.ManPhotoEditor.Activity.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: the Application from the manifest, then the manifest's launcher activity, whose screen is saved
 * as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationThenLauncherActivityStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertEquals("ManPhotoEditor", app.getString(R.string.app_name));

        Screens.grantStorage();
        // Resolved through the package manager, so the test fails if the manifest names another
        // launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The decor view holds the whole window, not only the content layout.
        View screen = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // A path relative to the working directory. mkdirs leaves an existing folder as it is.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(home.findViewById(R.id.gallery).isShown());
    }
}

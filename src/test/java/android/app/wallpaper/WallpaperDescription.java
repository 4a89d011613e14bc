package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which the Android 15 framework it runs on lacks;
 * without it no WallpaperManager call can run in a test.
 */
public class WallpaperDescription {
}

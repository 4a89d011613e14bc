package app.photo.editor.ads;

import android.content.Context;

/** Stand-in for the ads SDK's check whether an ad may be shown: the stand-in SDK never shows one. */
public class AdUtils {
    public static boolean canShowAd(Context context) {
        return false;
    }
}

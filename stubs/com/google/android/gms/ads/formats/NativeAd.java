package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Stand-in for the mobile ads SDK: nothing ever loads and no callback fires. */
public class NativeAd {
    /** One of an ad's pictures, such as its icon. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}

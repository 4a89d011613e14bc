package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the mobile ads SDK: nothing ever loads and no callback fires. */
public class AdLoader {
    public AdLoader(Context context, Object builder) {
    }

    /**
     * Empty here; the SDK's loadAd requests an ad.
     */
    public void loadAd(AdRequest request) {
    }
}

package com.google.android.gms.ads.formats;

/** Stand-in for the mobile ads SDK: nothing ever loads and no callback fires. */
public abstract class UnifiedNativeAd {
    public abstract String getAdvertiser();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getHeadline();

    public abstract Double getStarRating();

    public abstract NativeAd.Image getIcon();

    /** Told when a native ad has loaded. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}

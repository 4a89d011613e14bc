package com.google.android.gms.ads.formats;

/** Stand-in for the mobile ads SDK (not served here): nothing ever loads and no callback fires. */
public abstract class UnifiedNativeAd {
    /** Advertiser. */
    public abstract String a();

    /** Body. */
    public abstract String b();

    /** Call to action. */
    public abstract String c();

    /** Headline. */
    public abstract String d();

    /** Star rating. */
    public abstract Double e();
}

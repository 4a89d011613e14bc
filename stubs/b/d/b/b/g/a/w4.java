package b.d.b.b.g.a;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Stand-in for the mobile ads SDK: nothing ever loads and no callback fires. */
public class w4 {
    public w4(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
    }
}

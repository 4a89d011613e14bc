package b.d.b.b.a.t;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Stand-in for the mobile ads SDK (not served here): nothing ever loads and no callback fires. */
public abstract class j extends UnifiedNativeAd {
    /** Told when a native ad has loaded. */
    public interface a_2 {
        void a(j ad);
    }
}

package b.d.b.b.g.a;

import com.google.android.gms.ads.AdListener;

/** Stand-in for the mobile ads SDK: nothing ever loads and no callback fires. */
public class ze2 {
    public ze2(AdListener listener) {
    }
}

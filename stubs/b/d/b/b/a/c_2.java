package b.d.b.b.a;

import com.google.android.gms.ads.AdListener;

/** Stand-in for the mobile ads SDK (not served here): nothing ever loads and no callback fires. */
public abstract class c_2 extends AdListener {
}

/*
 * Shows a native ad on the main screen once it loads. It inflates the ad layout, fills it through
 * MainActivity.populateNativeAdView, and swaps it into the nativead container.
 */
package app.ui.listeners;

import android.widget.FrameLayout;

import com.RenreFen.ManPhotoEditor.Activity.MainActivity;
import com.RenreFen.ManPhotoEditor.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class MainNativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final MainActivity activity;

    public MainNativeAdLoadedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        FrameLayout frameLayout = activity.findViewById(R.id.nativead);
        // Inflating with a null root gives a view with no parent layout params; the container
        // provides them on addView.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified_second, null);
        MainActivity.populateNativeAdView(activity,unifiedNativeAd, adView);
        // The old content is cleared first, so a later load replaces the ad rather than stacking a
        // second one.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}

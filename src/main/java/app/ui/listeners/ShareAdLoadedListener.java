/*
 * Shows a native ad on the share screen once it loads. It inflates the ad layout, fills it through
 * ShareActivity.populateNativeAd, and swaps it into the banner_container layout.
 */
package app.ui.listeners;

import android.widget.LinearLayout;

import com.RenreFen.ManPhotoEditor.Activity.ShareActivity;
import com.RenreFen.ManPhotoEditor.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class ShareAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final ShareActivity activity;

    public ShareAdLoadedListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        LinearLayout frameLayout = activity.findViewById(R.id.banner_container);
        // With a null root, the inflated view gets its layout params from the container when
        // addView runs.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified_native, null);
        ShareActivity.populateNativeAd(activity, unifiedNativeAd, adView);
        // Clearing first keeps a single ad in the container when a later ad loads.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}

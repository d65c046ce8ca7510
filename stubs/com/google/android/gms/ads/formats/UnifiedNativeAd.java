// Stand-in for AdMob's native ad: the placeholder ad's assets ("Ad", no icon or advertiser).
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd extends NativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public String getHeadline() { return "Ad"; }
    public String getBody() { return ""; }
    public String getCallToAction() { return ""; }
    public NativeAd.Image getIcon() { return null; }
    public String getAdvertiser() { return null; }
    /**
     * Does nothing here; the SDK releases the ad's resources on destroy.
     */
    public void destroy() {}
}

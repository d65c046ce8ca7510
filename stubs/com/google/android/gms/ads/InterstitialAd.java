// Stand-in for AdMob's interstitial: a load brings the placeholder ad, show opens AdActivity.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading, loaded;

    public InterstitialAd(Context context) { this.context = context; }

    public void setAdUnitId(String id) { adUnitId = id; }
    public void setAdListener(AdListener listener) { adListener = listener; }
    public boolean isLoading() { return loading; }
    public boolean isLoaded() { return loaded; }

    /**
     * An unset ad unit id is not checked here, while the SDK's loadAd throws
     * IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        AdStandIn.load(code -> {
            loading = false;
            loaded = code < 0;
            if (adListener == null) return;
            if (loaded) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(code);
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        AdStandIn.showFullScreen(context,
                () -> { if (adListener != null) adListener.onAdOpened(); },
                () -> { if (adListener != null) adListener.onAdClosed(); });
    }
}

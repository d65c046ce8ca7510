// Stand-in for AdMob's banner view: a load shows the placeholder ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean loading, destroyed;

    public AdView(Context context) { super(context); }

    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String id) { adUnitId = id; }
    public AdSize getAdSize() { return adSize; }
    public void setAdSize(AdSize size) { adSize = size; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener listener) { adListener = listener; }
    public boolean isLoading() { return loading; }

    /**
     * A missing ad size or ad unit id is not rejected here, while the SDK's loadAd throws
     * IllegalStateException when either is unset.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        AdStandIn.load(code -> {
            loading = false;
            if (destroyed) return;
            if (code >= 0) {
                if (adListener != null) adListener.onAdFailedToLoad(code);
                return;
            }
            removeAllViews();
            float d = getResources().getDisplayMetrics().density;
            int w = adSize == null ? LayoutParams.MATCH_PARENT : (int) (adSize.getWidth() * d);
            int h = adSize == null ? LayoutParams.WRAP_CONTENT : (int) (adSize.getHeight() * d);
            addView(AdStandIn.placeholder(getContext()), new LayoutParams(w, h));
            if (adListener != null) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
        });
    }

    public void pause() {}
    public void resume() {}

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}

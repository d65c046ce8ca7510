// Stand-in for AdMob's app open ad: a load brings the placeholder ad, show opens AdActivity.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {}
        public void onAppOpenAdFailedToLoad(LoadAdError error) {}
    }

    /**
     * The ad unit id, request and orientation are ignored here, while the SDK loads an ad that
     * matches them.
     */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        AdStandIn.load(code -> {
            if (code < 0) callback.onAppOpenAdLoaded(new AppOpenAd());
            else callback.onAppOpenAdFailedToLoad(new LoadAdError(code, "Ad failed to load"));
        });
    }

    public void show(Activity activity, FullScreenContentCallback callback) {
        AdStandIn.showFullScreen(activity, callback::onAdShowedFullScreenContent,
                callback::onAdDismissedFullScreenContent);
    }
}

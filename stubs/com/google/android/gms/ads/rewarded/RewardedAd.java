// Stand-in for AdMob's rewarded ad: a load brings the placeholder ad; watching it to the end
// (leaving AdActivity) earns one reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdStandIn;

public class RewardedAd {
    private final Context context;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) { this.context = context; }

    public boolean isLoaded() { return loaded; }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        AdStandIn.load(code -> {
            loaded = code < 0;
            if (loaded) callback.onRewardedAdLoaded();
            else callback.onRewardedAdFailedToLoad(code);
        });
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(0);
            return;
        }
        loaded = false;
        // Grants the reward on every close, before onRewardedAdClosed, while the SDK grants it
        // only once the user has earned it.
        AdStandIn.showFullScreen(activity, callback::onRewardedAdOpened, () -> {
            callback.onUserEarnedReward(new RewardItem() {
                public String getType() { return "reward"; }
                public int getAmount() { return 1; }
            });
            callback.onRewardedAdClosed();
        });
    }
}

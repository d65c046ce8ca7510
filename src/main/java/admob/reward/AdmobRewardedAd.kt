/*
 * Wraps one AdMob RewardedAd unit behind BaseAd for a single Activity, with EventAgent events at
 * each stage. loadAd starts a request only when the consent manager allows ads and needsLoad is
 * set. needsLoad is cleared when a request starts and set again after a load failure or a show, so
 * pending or unused ads are not re-requested. The load callback tells the listener on success. The
 * show callback reports impression and close, calls onDismissed, and then reloads.
 */
package admob.reward

import android.app.Activity
import android.os.Bundle
import android.util.Log
import app.ads.AdLog
import app.ads.events.EventAgent
import com.synerix.android.admob.consent.ConsentManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class AdmobRewardedAd(private val activity: Activity, private val unitId: String) : BaseAd() {
    private var placement: String? = null
    /**
     * Every real request goes through loadAd, which builds a fresh RewardedAd first, so this
     * initial instance is only queried and is never loaded itself.
     */
    private var rewardedAd = RewardedAd(activity, unitId)
    /**
     * Shared bundle for the load-request, success, impression and close events. Failure events
     * build their own bundle with errorCode instead.
     */
    private var adBundle = Bundle()
    /**
     * True when the next loadAd should start a new request. False while a request is pending or a
     * loaded ad has not been shown.
     */
    private var needsLoad = true

    init {
        adBundle.putString("unit_id", unitId)
    }

    override val adType get() = 2

    override fun setPlacement(placement: String?) {
        this.placement = placement
        // A null placement keeps whatever placement value adBundle already held.
        if (placement != null) {
            adBundle.putString("placement", placement)
        }
    }

    override fun load() {
        loadAd()
    }

    override fun isLoaded(): Boolean {
        return rewardedAd.isLoaded
    }

    override fun tryShow(): Boolean {
        return if (rewardedAd.isLoaded) {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w(
                    "AdAdmobReward", "preload $placement $unitId"
                )
            }
            rewardedAd.show(activity, showListener)
            val bundle = Bundle()
            bundle.putString("unit_id", unitId)
            bundle.putBoolean("impression", true)
            bundle.putInt("code", 0)
            EventAgent.dispatch(
                activity, "ad_about_to_show",
                bundle
            )
            // Marks the shown ad as used, so the loadAd triggered on close starts a new request
            // instead of logging "loaded but not used".
            needsLoad = true
            true
        } else {
            // The load attempt may do nothing if a request is already pending or consent blocks
            // it. This path reports code 2 with impression false, where a show reports code 0.
            loadAd()
            val bundle = Bundle()
            bundle.putString("unit_id", unitId)
            bundle.putBoolean("impression", false)
            bundle.putInt("code", 2)
            EventAgent.dispatch(
                activity, "ad_about_to_show",
                bundle
            )
            false
        }
    }

    private val loadListener = object : RewardedAdLoadCallback() {
        override fun onRewardedAdFailedToLoad(errorCode: Int) {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w(
                    "AdAdmobReward", "onRewardedAdFailedToLoad, errorCode:$errorCode $placement $unitId"
                )
            }
            // Re-arms loading so the next loadAd retries. Without this, loadAd would only log "is
            // loading" from then on.
            needsLoad = true
            val bundle = Bundle()
            bundle.putString("unit_id", unitId)
            bundle.putInt("errorCode", errorCode)
            EventAgent.dispatch(
                activity,
                "ad_load_fail_c",
                bundle
            )
        }

        override fun onRewardedAdLoaded() {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w(
                    "AdAdmobReward", "onRewardedAdLoaded $placement $unitId"
                )
            }

            EventAgent.dispatch(
                activity, "ad_load_success_c", adBundle
            )
            listener?.onLoaded(this@AdmobRewardedAd)
        }
    }

    private val showListener = object : RewardedAdCallback() {
        override fun onRewardedAdOpened() {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w(
                    "AdAdmobReward", "onRewardedAdOpened $placement $unitId"
                )
            }
            EventAgent.dispatch(
                activity, "ad_impression_c", adBundle
            )
        }

        override fun onRewardedAdFailedToShow(errorCode: Int) {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w(
                    "AdAdmobReward", "onRewardedAdFailedToShow reason $errorCode $placement $unitId"
                )
            }
            val bundle = Bundle()
            bundle.putString("unit_id", unitId)
            bundle.putInt("errorCode", errorCode)
            EventAgent.dispatch(
                activity, "ad_failed_to_show", bundle
            )
        }

        override fun onRewardedAdClosed() {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w(
                    "AdAdmobReward", "onRewardedAdClosed $placement $unitId"
                )
            }
            EventAgent.dispatch(
                activity, "ad_close_c", adBundle
            )
            listener?.onDismissed()

            // needsLoad was set in tryShow before the ad opened, so this starts a new request when
            // consent still allows it.
            loadAd()
        }

        // Only logs here. No reward is passed on to the listener or any event in this class.
        override fun onUserEarnedReward(reward: RewardItem) {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w(
                    "AdAdmobReward", "onUserEarnedReward $placement $unitId"
                )
            }
        }
    }

    private fun loadAd() {
        // Loading is gated on the consent manager's canRequestAds flag; while it is false no
        // request is made, and tryShow keeps returning false.
        if (!ConsentManager.getInstance(activity).canRequestAds) {
            // An early return leaves needsLoad unchanged, so a later call can still start the
            // first request once consent allows it.
            return
        }
        if (needsLoad) {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w(
                    "AdAdmobReward", "preload $placement $unitId"
                )
            }
            needsLoad = false
            // A new RewardedAd object is built for every request, and the old one is dropped even
            // if it was still loaded.
            rewardedAd = RewardedAd(activity, unitId)
            rewardedAd.loadAd(AdRequest.Builder().build(), loadListener)
            EventAgent.dispatch(
                activity, "ad_load_c", adBundle
            )
        } else {
            // With needsLoad false, a loaded ad means one is ready but not shown yet. Otherwise
            // the earlier request is still in flight.
            if (isLoaded()) {
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w(
                        "AdAdmobReward", "loaded but not used $placement $unitId"
                    )
                }
            } else {
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w(
                        "AdAdmobReward", "is loading $placement $unitId"
                    )
                }
            }
        }
    }
}

/*
 * Wraps an AdMob AdView as an anchored adaptive banner sized to the current screen width. It
 * reports load, failure, click, impression and close events through EventAgent, and notifies the
 * base listener when the banner loads or is dismissed. The init block builds the view and its
 * listener. load() then asks for an ad only when consent allows it and no request is already
 * running, and a successful load sets isLoaded. The host forwards pause, resume and destroy
 * through onPause, onResume and onDestroy.
 */
package app.ad.agent

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import admob.reward.BaseAd
import app.ads.AdLog
import app.ads.events.EventAgent
import com.synerix.android.admob.consent.ConsentManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class BannerAd(private val activity: Activity, private val adUnitId: String) : BaseAd() {

    val adView: AdView = AdView(activity)

    private var loaded = false

    /**
     * This payload is shared by every event except a load failure. It holds the unit id from
     * construction, and setPlacement adds the placement later.
     */
    private val extras: Bundle = Bundle()

    init {
        extras.putString("unit_id", adUnitId)
        adView.adUnitId = adUnitId
        val display = activity.windowManager?.defaultDisplay

        val outMetrics = DisplayMetrics()
        display?.getMetrics(outMetrics)

        val density = outMetrics.density

        val adWidthPixels = outMetrics.widthPixels
        // Converts pixels to dp and drops the fraction, so 1080 px at density 2.75 gives 392 dp.
        val adWidth = (adWidthPixels / density).toInt()
        // banner size for the screen width in dp
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
        adView.adSize = adSize
        adView.adListener = object : AdListener() {

            override fun onAdOpened() {
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w("AdAdmobBanner", "onAdOpened $placement $adUnitId")
                }
            }

            // Besides logging and reporting the close event, this tells the listener that the
            // banner was dismissed.
            override fun onAdClosed() {
                AdLog.warn("AdAdmobBanner", "onAdClosed $placement $adUnitId")
                EventAgent.dispatch(activity, "ad_close_c", extras)
                listener?.onDismissed()
            }

            override fun onAdFailedToLoad(errCode: Int) {
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w("AdAdmobBanner", "onAdFailedToLoad.errorCode: $errCode $placement $adUnitId")
                }
                // Clearing the flag makes isLoaded report false after a failed reload. The fresh
                // bundle keeps errorCode out of the shared extras.
                loaded = false
                val bundle = Bundle()
                bundle.putString("unit_id", adUnitId)
                bundle.putInt("errorCode", errCode)
                EventAgent.dispatch(activity, "ad_load_fail_c", bundle)
            }

            override fun onAdLoaded() {
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w("AdAdmobBanner", "onAdLoaded $placement $adUnitId")
                }
                EventAgent.dispatch(activity, "ad_load_success_c", extras)
                loaded = true
                // The qualified this names the wrapper, because a plain this would refer to the
                // AdListener object.
                listener?.onLoaded(this@BannerAd)
            }

            override fun onAdLeftApplication() {
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w("AdAdmobBanner", "onAdLeftApplication $placement $adUnitId")
                }
            }

            override fun onAdClicked() {
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w("AdAdmobBanner", "onAdClicked $placement $adUnitId")
                }
                EventAgent.dispatch(activity, "ad_click_c", extras)
            }

            override fun onAdImpression() {
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w("AdAdmobBanner", "onAdImpression $placement $adUnitId")
                }
                EventAgent.dispatch(activity, "ad_impression_c", extras)
            }
        }
    }

    override fun isLoaded(): Boolean {
        return loaded
    }

    override fun onDestroy() {
        AdLog.warn("AdAdmobBanner", "onDestroy $placement $adUnitId")
        adView.destroy()
    }

    override fun onPause() {
        if (AdLog.isLoggable(Log.WARN)) {
            Log.w("AdAdmobBanner", "onPause $placement $adUnitId")
        }
        adView.pause()
    }

    override fun onResume() {
        if (AdLog.isLoggable(Log.WARN)) {
            Log.w("AdAdmobBanner", "onResume $placement $adUnitId")
        }
        adView.resume()
    }

    override fun load() {
        // A load is requested only when canRequestAds is true; otherwise the call does nothing and
        // loaded stays false.
        if (!ConsentManager.getInstance(activity).canRequestAds) {
            return
        }
        // Returns early while a request is still running, so overlapping loads are not issued.
        if (adView.isLoading) {
            AdLog.warn("AdAdmobBanner", "isLoading $placement $adUnitId")
            return
        }
        adView.loadAd(AdRequest.Builder().build())
    }

    override val adType: Int get() {
        return 4
    }

    /**
     * This is initialized after the init block, which works because the listener only reads it
     * when callbacks fire later.
     */
    private var placement: String? = null

    override fun setPlacement(placement: String?) {
        this.placement = placement
        // A null placement leaves any earlier placement in extras, while the field and the log
        // lines show null.
        if (placement != null) {
            extras.putString("placement", placement)
        }
    }
}

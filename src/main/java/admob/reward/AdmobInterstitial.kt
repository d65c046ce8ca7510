/*
 * Keeps one interstitial ad ready to show: loadAd requests a new ad only when none is loading and
 * the held one is missing, already opened or over an hour old, and tryShow shows it if it is
 * loaded. Each outcome of a show attempt is reported as an ad_about_to_show event with a numeric
 * code. The SDK listener set up in init records the load time, the opened and clicked state,
 * retries one network failure, and reloads after the ad closes. onResume uses the click flag and
 * time to report how long the user was away.
 */
package admob.reward

import app.ads.AdLog
import app.ads.events.EventAgent
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.synerix.android.admob.consent.ConsentManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class AdmobInterstitial(var context: Context, var adUnitId: String) : BaseAd() {
    val interstitial: InterstitialAd = InterstitialAd(context.applicationContext)
    /**
     * Counts retries after network errors; capped at one and reset only by a successful load.
     */
    private var retryCount = 0
    /**
     * Set when the ad is clicked and cleared by the next onResume.
     */
    private var leftApp = false
    /**
     * True once the current ad has been opened; it makes loadAd fetch a new ad instead of keeping
     * the loaded one, and is cleared when a new request starts.
     */
    private var adOpened = false
    /**
     * Time of the last successful load in ms; while it is still 0, the age checks in tryShow and
     * loadAd treat the ad as older than an hour.
     */
    private var lastLoadTime: Long = 0
    private var leftTime: Long = 0
    private var placement: String? = null
    private var extras: Bundle = Bundle()

    companion object {
        private const val TAG = "AdAdmobInterstitial"
    }

    init {
        extras.putString("unit_id", adUnitId)
        interstitial.setAdUnitId(adUnitId)
        interstitial.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w(TAG, "onAdLoaded $placement $adUnitId")
                }
                EventAgent.dispatch(context, "ad_load_success_c", extras)
                lastLoadTime = System.currentTimeMillis()
                listener?.onLoaded(this@AdmobInterstitial)
                retryCount = 0
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w(TAG, "onAdFailedToLoad errorCode: $errorCode $placement $adUnitId")
                }
                val params = Bundle()
                params.putString("unit_id", adUnitId)
                params.putInt("errorCode", errorCode)
                EventAgent.dispatch(context, "ad_load_fail_c", params)
                // Example: a first network error with retryCount 0 retries and sets it to 1; a
                // second network error before any success does not retry. Other error codes never
                // retry.
                if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR && retryCount < 1) {
                    retryCount++
                    loadAd()
                }
            }

            override fun onAdClicked() {
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w(TAG, "onAdClicked $placement $adUnitId")
                }
                EventAgent.dispatch(context, "ad_click_c", extras)

                leftApp = true
                leftTime = System.currentTimeMillis()
            }

            override fun onAdClosed() {
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w(TAG, "onAdClosed $placement $adUnitId")
                }
                EventAgent.dispatch(context, "ad_close_c", extras)
                // Preloading starts before the listener hears of the dismissal; adOpened is still
                // true here, so loadAd will not keep a previously loaded ad.
                loadAd()
                listener?.onDismissed()
            }

            override fun onAdOpened() {
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w(TAG, "onAdOpened $placement $adUnitId")
                }
                adOpened = true
                EventAgent.dispatch(context, "ad_impression_c", extras)
            }

            override fun onAdLeftApplication() {
                if (AdLog.isLoggable(Log.WARN)) {
                    Log.w(TAG, "onAdLeftApplication $placement $adUnitId")
                }
            }
        })
    }

    override fun setPlacement(placement: String?) {
        this.placement = placement
        if (placement != null) {
            extras.putString("placement", placement)
        }
    }

    override fun tryShow(): Boolean {
        var shown: Boolean
        // The event is sent after show() is called. Codes sent: 0 shown, 1 still loading, 4 not
        // opened and last load at least an hour ago, 2 any other miss.
        if (interstitial.isLoaded) {
            interstitial.show()
            val params = Bundle()
            params.putString("unit_id", adUnitId)
            params.putBoolean("impression", true)
            params.putInt("code", 0)
            EventAgent.dispatch(context, "ad_about_to_show", params)
            shown = true
        } else {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w(TAG, "Interstitial Ad did not load $placement $adUnitId")
            }
            when {
                interstitial.isLoading -> {
                    val params = Bundle()
                    params.putString("unit_id", adUnitId)
                    params.putBoolean("impression", false)
                    params.putInt("code", 1)
                    EventAgent.dispatch(context, "ad_about_to_show", params)
                }
                // Example: with no ad ever loaded, lastLoadTime 0 gives an age far above 3600000
                // ms and adOpened is false, so code 4 is sent.
                !adOpened && (System.currentTimeMillis() - lastLoadTime) >= 3600000L -> {
                    val params = Bundle()
                    params.putString("unit_id", adUnitId)
                    params.putBoolean("impression", false)
                    params.putInt("code", 4)
                    EventAgent.dispatch(context, "ad_about_to_show", params)
                }
                else -> {
                    val params = Bundle()
                    params.putString("unit_id", adUnitId)
                    params.putBoolean("impression", false)
                    params.putInt("code", 2)
                    EventAgent.dispatch(context, "ad_about_to_show", params)
                }
            }
            shown = false
        }
        return shown
    }

    override fun isLoaded(): Boolean {
        return interstitial.isLoaded
    }

    fun loadAd() {
        // No request is made when canRequestAds is false, matching the banner's gate.
        if (!ConsentManager.getInstance(context).canRequestAds) {
            AdLog.warn(TAG, "ConsentStatus.UNKNOWN")
            return
        }
        if (interstitial.isLoading) {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w(TAG, "isLoading $placement $adUnitId")
            }
            return
        }
        // A loaded ad is reused unless it was already opened or is older than one hour
        if (interstitial.isLoaded && !adOpened && (System.currentTimeMillis() - lastLoadTime) < 3600000L) {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w(TAG, "isLoaded $placement $adUnitId")
            }
            return
        }
        if (AdLog.isLoggable(Log.WARN)) {
            Log.w(TAG, "loading $placement $adUnitId")
        }
        // Cleared before the request so the new ad starts as not yet opened.
        adOpened = false
        val adRequest = AdRequest.Builder()
        interstitial.loadAd(adRequest.build())
        EventAgent.dispatch(context, "ad_load_c", extras)

    }

    override fun load() {
        loadAd()
    }

    override fun onResume() {
        AdLog.warn(TAG, "onResume $placement $adUnitId")
        if (leftApp) {
            leftApp = false
            // Example: a click at 10000 ms and a resume at 15000 ms give a duration of 5000. The
            // duration stays in extras, so later events from this instance carry it too.
            val time = System.currentTimeMillis() - leftTime
            extras.putLong("duration", time)
            EventAgent.dispatch(context, "ad_back_c", extras)

            if (AdLog.isLoggable(Log.WARN)) {
                Log.w(TAG, "LeftApplication time $time ms")
            }
        }
    }

    override val adType: Int
        get() = 0
}

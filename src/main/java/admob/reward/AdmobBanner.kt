/*
 * Wraps one adaptive anchored banner AdView for an activity, sized at construction to the screen
 * width in dp, and puts it into a caller's container on showInContainer, which also sends the load
 * request. Lifecycle calls go straight to the view, and SDK callbacks become EventAgent events;
 * load success and close are also passed to the BaseAd listener. A shared extras bundle carries
 * unit_id and any placement into most events, while load failures send their own bundle with the
 * error code.
 */
package admob.reward

import app.ads.AdLog
import app.ads.events.EventAgent
import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.synerix.android.admob.consent.ConsentManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class AdmobBanner(var activity: Activity, var adUnitId: String) : BaseAd() {
    /**
     * Built from the application context rather than the activity, and created once per instance,
     * so every show reuses this same view.
     */
    val adView = AdView(activity.applicationContext)
    private var placement: String? = null

    companion object {
        private const val TAG = "AdAdmobBanner"
    }

    override fun onDestroy() {
        AdLog.warn(TAG, "onDestroy $placement $adUnitId")
        adView.destroy()
    }

    override fun onPause() {
        if (AdLog.isLoggable(Log.WARN)) {
            Log.w(TAG, "onPause $placement $adUnitId")
        }
        adView.pause()
    }

    override fun onResume() {
        if (AdLog.isLoggable(Log.WARN)) {
            Log.w(TAG, "onResume $placement $adUnitId")
        }
        adView.resume()
    }

    /**
     * Gets unit_id in init and placement in setPlacement, and the same bundle object is passed
     * with the load, click, close and impression events.
     */
    val extras: Bundle = Bundle()
    override fun setPlacement(placement: String?) {
        this.placement = placement
        // A null placement leaves any placement key stored by an earlier call in place.
        if (placement != null) {
            extras.putString("placement", placement)
        }
    }

    override fun showInContainer(container: ViewGroup, gravity: Int): Boolean {
        // Returns false, showing nothing, whenever canRequestAds is false; a request is only made
        // when it is true.
        if (!ConsentManager.getInstance(activity).canRequestAds) {
            return false
        }
        if (adView.isLoading) {
            AdLog.warn(TAG, "isLoading $placement $adUnitId")
            return false
        }
        // The view is detached from any earlier parent because a View may have only one parent,
        // and addView would throw otherwise.
        container.removeAllViews()
        if (adView.parent != null && adView.parent is ViewGroup) {
            (adView.parent as ViewGroup).removeView(adView)
        }
        container.addView(adView)
        // Each call that gets this far starts a new request, so true means a request was sent, not
        // that an ad has loaded; onLoaded arrives later through adListener.
        val adRequest = AdRequest.Builder()
        adView.loadAd(adRequest.build())
        container.visibility = View.VISIBLE
        return true
    }

    private val adListener: AdListener = object : AdListener() {
        override fun onAdLoaded() {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w(TAG, "onAdLoaded $placement $adUnitId")
            }
            EventAgent.dispatch(activity, "ad_load_success_c", extras)
            listener?.onLoaded(this@AdmobBanner)
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w(TAG, "onAdFailedToLoad.errorCode: $errorCode $placement $adUnitId")
            }
            val params = Bundle()
            params.putString("unit_id", adUnitId)
            params.putInt("errorCode", errorCode)
            EventAgent.dispatch(activity, "ad_load_fail_c", params)
        }

        override fun onAdClicked() {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w(TAG, "onAdClicked $placement $adUnitId")
            }
            EventAgent.dispatch(activity, "ad_click_c", extras)
        }

        override fun onAdClosed() {
            AdLog.warn(TAG, "onAdClosed $placement $adUnitId")
            EventAgent.dispatch(activity, "ad_close_c", extras)
            listener?.onDismissed()
        }

        override fun onAdOpened() {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w(TAG, "onAdOpened $placement $adUnitId")
            }
        }

        override fun onAdImpression() {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w(TAG, "onAdImpression $placement $adUnitId")
            }
            EventAgent.dispatch(activity, "ad_impression_c", extras)
        }

        override fun onAdLeftApplication() {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w(TAG, "onAdLeftApplication $placement $adUnitId")
            }
        }
    }

    /**
     * Runs after the property initializers above it, so adListener and extras already exist here;
     * placed before them, setAdListener would receive null. Width example: 1080 px at density 3.0
     * gives 360 dp for the adaptive size.
     */
    init {
        extras.putString("unit_id", adUnitId)
        adView.setAdUnitId(adUnitId)
        val display = activity.windowManager?.defaultDisplay
        val outMetrics = DisplayMetrics()
        display?.getMetrics(outMetrics)
        val screenWidthDp = outMetrics.widthPixels / outMetrics.density
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, screenWidthDp.toInt()))
        adView.setAdListener(adListener)
    }

    override val adType: Int
        get() = 4
}

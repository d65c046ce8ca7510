/*
 * Wraps an app-open ad. It loads one through the Mobile Ads SDK, keeps it for up to four hours,
 * and shows it over whichever activity last started or resumed. As an Application
 * activity-lifecycle callback it tracks currentActivity itself. tryShow either shows the ad with a
 * FullScreenCallback, which drops the ad and reloads when it closes or fails, or reports why it
 * could not show and starts a load. isLoading, isShowing, appOpenAd and loadTime are shared state,
 * read by both paths and by FullScreenCallback.
 */
package admob.reward

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import app.ads.AdLog
import app.ads.events.EventAgent
import app.ads.callback.AdCallback as AdCompleteListener
import android.util.Log
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.mediation.MediationExtrasReceiver
import com.google.android.gms.common.internal.Preconditions
import com.synerix.android.admob.consent.ConsentManager
import java.util.Date

class AppOpenAdDecoration(val context: Context, val adUnitId: String) : BaseAd(), Application.ActivityLifecycleCallbacks {

    var appOpenAd: AppOpenAd? = null
    var isShowing = false
    var isLoading = false
    /**
     * Epoch milliseconds of the last successful load. While it is 0, isFresh measures the whole
     * current epoch time and returns false.
     */
    var loadTime: Long = 0
    /**
     * Passed to AppOpenAd.load on reloads from tryShow and FullScreenCallback; load() resets it to
     * 1.
     */
    var orientation: Int = 1

    var currentActivity: Activity? = null
    /**
     * Each entry is added to every request as a network extras bundle keyed by its class, cast to
     * a mediation extras receiver class.
     */
    var bundlesByActivity = HashMap<Class<out Any>, Bundle>()
    /**
     * Shared bundle holding unit_id and placement, sent with the load-success, impression and
     * close events.
     */
    val analyticsBundle = Bundle()
    /**
     * Main-thread handler; FullScreenCallback clears every pending post on it when the ad closes
     * or fails to show.
     */
    val handler = Handler(Looper.getMainLooper())
    var listener2: AdCompleteListener? = null

    val timeoutRunnable = Runnable {
        listener2?.onComplete()
    }

    init {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
        analyticsBundle.putString("unit_id", adUnitId)
    }

    /**
     * Matches type 5 in AdManager.createAd.
     */
    override val adType: Int
        get() = 5

    override fun isLoaded(): Boolean {
        // An ad counts as loaded only while it is under four hours old.
        return appOpenAd != null && isFresh(4)
    }

    override fun load() {
        orientation = 1
        loadAd(1)
    }

    override fun setPlacement(placement: String?) {
        if (placement != null) {
            analyticsBundle.putString("placement", placement)
        }
    }

    override fun tryShow(): Boolean {
        // Showing needs all three: no ad already on screen, a fresh ad, and an activity to host
        // it.
        return if (!isShowing && isLoaded() && currentActivity != null) {
            AdLog.debug(TAG, "show open ad!" + currentActivity?.javaClass.toString())
            listener2 = null
            val bundle = Bundle()
            bundle.putString("unit_id", adUnitId)
            bundle.putBoolean("impression", true)
            bundle.putInt("code", 0)
            EventAgent.dispatch(context, "ad_about_to_show", bundle)
            appOpenAd?.show(currentActivity, FullScreenCallback(this))
            true
        } else {
            // 1: still loading, 2: no ad, 4: ad expired, 6: no activity
            var code = 1
            // Code stays -1 only when a fresh ad and an activity both exist, which here means an
            // ad is already showing, so no event is sent.
            if (!isLoading) {
                code = if (appOpenAd == null) {
                    2
                } else if (!isFresh(4)) {
                    4
                } else if (currentActivity == null) {
                    6
                } else {
                    -1
                }
            }
            if (code > 0) {
                val bundle = Bundle()
                bundle.putString("unit_id", adUnitId)
                bundle.putBoolean("impression", false)
                bundle.putInt("code", code)
                EventAgent.dispatch(context, "ad_about_to_show", bundle)
            }
            // Every failed attempt also asks for a load; loadAd returns at once if a load is
            // running or a fresh ad is held.
            loadAd(orientation)
            false
        }
    }

    /**
     * before loadAd, need to determine whether MobileAds() is initialized, whether is consented
     */
    fun loadAd(orientation: Int) {
        // Any exception, or an empty adapter map, counts as not initialized.
        val initialized = runCatching {
            MobileAds.getInitializationStatus().adapterStatusMap.isNotEmpty()
        }.getOrDefault(false)
        if (!initialized) {
            AdLog.debug(TAG, "MobileAds.initialize() must be called prior to preload.")
            return
        }
        if (!ConsentManager.getInstance(context).canRequestAds) {
            return
        }
        // Guards against duplicate requests and against replacing a fresh ad.
        if (isLoading || isLoaded()) {
            return
        }
        AdLog.debug(TAG, "fetching open ad...")
        isLoading = true
        val builder = AdRequest.Builder()
        for ((key, value) in bundlesByActivity) {
            @Suppress("UNCHECKED_CAST")
            builder.addNetworkExtrasBundle(key as Class<out MediationExtrasReceiver>, value)
        }
        AdLog.debug(TAG, "adUnitId: $adUnitId orientation: $orientation")
        val appContext = context.applicationContext
        val request = builder.build()
        val loadCallback =
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAppOpenAdFailedToLoad(loadAdError: LoadAdError) {
                    AdLog.debug(TAG, "onAppOpenAdFailedToLoad.loadAdError: $loadAdError")
                    isLoading = false
                    val errorCode = loadAdError.code
                    val bundle = Bundle()
                    bundle.putString("unit_id", adUnitId)
                    bundle.putInt("errorCode", errorCode)
                    EventAgent.dispatch(context, "ad_load_fail_c", bundle)
                }

                override fun onAppOpenAdLoaded(ad: AppOpenAd) {
                    AdLog.debug(TAG, "onAppOpenAdLoaded.ad: $ad")
                    // A new ad restarts the four-hour window and ends the loading state before the
                    // inherited listener is told.
                    appOpenAd = ad
                    loadTime = Date().time
                    isLoading = false
                    listener?.onLoaded(this@AppOpenAdDecoration)
                    EventAgent.dispatch(context, "ad_load_success_c", analyticsBundle)
                }
            }
        Preconditions.checkNotNull(appContext, "Context cannot be null.")
        Preconditions.checkNotNull(adUnitId, "adUnitId cannot be null.")
        Preconditions.checkNotNull(request, "AdRequest cannot be null.")
        // Hand the request to the SDK
        try {
            AppOpenAd.load(appContext, adUnitId, request, orientation, loadCallback)
        } catch (e: RemoteException) {
            Log.e(TAG, "#007 Could not call remote method.", e)
        }
    }

    fun isFresh(numHours: Int): Boolean {
        // For example, numHours 4 gives 14,400,000 ms; an ad loaded 3 hours ago is 10,800,000 ms
        // old and still fresh.
        val dateDifference = Date().time - loadTime
        val maxTime = 3600000L * numHours
        return dateDifference < maxTime
    }

    override fun onActivityStarted(activity: Activity) {
        AdLog.debug(TAG, "onActivityStarted" + activity.javaClass.toString())
        // Both onActivityStarted and onActivityResumed point currentActivity at the newest
        // foreground activity.
        currentActivity = activity
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // Cleared when any activity is destroyed, so tryShow reports code 6 until another activity
        // starts or resumes.
        currentActivity = null
    }

    companion object {
        const val TAG = "AppOpenAdDecoration"
    }
}

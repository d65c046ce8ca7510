/*
 * Wraps one AdMob unified native ad unit: a single AdLoader built in the constructor fetches ads,
 * and the newest one is kept with its load time so it can be inflated and bound into a caller's
 * container. The SDK callbacks set the shared flags loaded, impressed and clicked. isAdValid
 * combines these flags with the two expiry windows to decide whether a show can use the current ad
 * or must start a new load. A show request that finds no valid ad is stored and replayed by the
 * load callback. Each lifecycle step also sends an analytics event through EventAgent.
 */
package admob.reward

import app.ads.AdLog
import admob.consent.NativeAdRenderer
import app.ads.events.EventAgent
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.synerix.android.admob.consent.ConsentManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.mediation.MediationExtrasReceiver
import com.xuq.recorder.R
import java.util.HashMap

class AdmobNativeAd(private val context: Context, private val adUnitId: String) :
    BaseAd() {

    companion object {
        private const val TAG = "AdAdmobNative"

        // A loaded ad that was never shown stays valid for 30 minutes
        private const val EXPIRED_TIME = 1800000L

        // An ad that already made an impression stays valid for 30 seconds
        private const val EXPIRED_TIME_IMPRESSION = 30000L
    }

    /**
     * Attached to the MediaView so that every ImageView the SDK adds to it gets adjustViewBounds,
     * which makes the image view resize to keep its drawable's aspect ratio.
     */
    class HierarchyListener : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View, child: View) {
            if (child is ImageView) {
                child.adjustViewBounds = true
            }
        }

        override fun onChildViewRemoved(parent: View, child: View) {
        }
    }

    private var layoutRes = 0
    private var container: ViewGroup? = null
    private var nativeAd: UnifiedNativeAd? = null
    private var interceptor: NativeAdRenderer? = null
    private var loadTime: Long = 0L
    private var loaded = false
    private var clickTime: Long = 0L
    private var clicked = false
    private var impressed = false
    private var retryCount = 0
    private var placement: String? = null
    /**
     * Shared by the load, click, impression, back and load events, so any key put here later, such
     * as placement or duration, is carried by all following events.
     */
    private val extras = Bundle().apply {
        putString("unit_id", adUnitId)
    }
    /**
     * Each entry is copied into every AdRequest built by loadAd, keyed by the mediation adapter
     * class.
     */
    private val networkExtras = HashMap<Class<out Any?>, Bundle>()
    private val adLoader: AdLoader

    init {
        val appContext: Context = context.applicationContext
        val admobNativeListener = object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
            override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
                val isLoggable = AdLog.isLoggable(Log.WARN)
                if (isLoggable) {
                    Log.w(TAG, "onUnifiedNativeAdLoaded $placement $adUnitId")
                }
                // The previous ad is released before it is replaced, so only one UnifiedNativeAd
                // is held at a time.
                nativeAd?.destroy()
                nativeAd = ad
                loaded = true
                loadTime = System.currentTimeMillis()
                // A show request that arrived before the ad was ready is served now
                if (this@AdmobNativeAd.container != null && layoutRes != 0) {
                    // container is not cleared after this replay, so every later successful load
                    // renders into the same container again until onDestroy resets it.
                    showInContainer(this@AdmobNativeAd.container!!, layoutRes)
                }
                if (this@AdmobNativeAd.context != null) {
                    if (isLoggable) {
                        Log.w("EventAgent", "event=ad_load_success_c, bundle=$extras")
                    }
                    EventAgent.listener?.onEvent("ad_load_success_c", extras)
                }
                listener?.onLoaded(this@AdmobNativeAd)
            }
        }

        adLoader = AdLoader.Builder(appContext, adUnitId)
            .forUnifiedNativeAd(admobNativeListener)
            .withAdListener(object : AdListener() {
                override fun onAdClicked() {
                    val isLoggable = AdLog.isLoggable(Log.WARN)
                    if (isLoggable) {
                        Log.w(TAG, "onAdClicked $placement $adUnitId")
                    }
                    if (context != null) {
                        if (isLoggable) {
                            Log.w("EventAgent", "event=ad_click_c, bundle=$extras")
                        }
                        EventAgent.listener?.onEvent("ad_click_c", extras)
                    }
                    // Clearing loaded makes isAdValid false, so the next show or load request
                    // fetches a fresh ad. clicked and clickTime let onResume measure how long the
                    // user was away.
                    clicked = true
                    loaded = false
                    clickTime = System.currentTimeMillis()
                }

                override fun onAdImpression() {
                    AdLog.warn(TAG, "onAdImpression $placement $adUnitId")
                    impressed = true
                    if (context != null) {
                        if (AdLog.isLoggable(Log.WARN)) {
                            Log.w("EventAgent", "event=ad_impression_c, bundle=$extras")
                        }
                        EventAgent.listener?.onEvent("ad_impression_c", extras)
                    }
                }

                override fun onAdClosed() {
                    if (AdLog.isLoggable(Log.WARN)) {
                        Log.w(TAG, "onAdClosed $placement $adUnitId")
                    }
                    listener?.onDismissed()
                }

                override fun onAdOpened() {
                    if (AdLog.isLoggable(Log.WARN)) {
                        Log.w(TAG, "onAdOpened $placement $adUnitId")
                    }
                }

                override fun onAdLeftApplication() {
                    if (AdLog.isLoggable(Log.WARN)) {
                        Log.w(TAG, "onAdLeftApplication $placement $adUnitId")
                    }
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    val isLoggable = AdLog.isLoggable(Log.WARN)
                    if (isLoggable) {
                        val message = StringBuilder()
                            .append("onAdFailedToLoad, errorCode:")
                            .append(errorCode)
                            .append(' ')
                            .append(placement)
                            .append(' ')
                            .append(adUnitId)
                            .toString()
                        Log.w(TAG, message)
                    }
                    val bundle = Bundle().apply {
                        putString("unit_id", adUnitId)
                        putInt("errorCode", errorCode)
                    }
                    if (context != null) {
                        if (isLoggable) {
                            Log.w("EventAgent", "event=ad_load_fail_c, bundle=$bundle")
                        }
                        EventAgent.listener?.onEvent("ad_load_fail_c", bundle)
                    }
                    // Retry once when the failure is a network error
                    if (errorCode == 2 && retryCount < 1) {
                        // retryCount is not reset anywhere in this class, so this automatic reload
                        // happens at most once per instance.
                        retryCount += 1
                        loadAd()
                    }
                }

            })
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()
    }

    override fun setInterceptor(interceptor: NativeAdRenderer) {
        this.interceptor = interceptor
    }

    override fun setPlacement(placement: String?) {
        this.placement = placement
        // A null placement leaves any placement already stored in extras unchanged.
        placement?.let {
            extras.putString("placement", placement)
        }
    }

    override val adType: Int get() = 1

    /**
     * Besides answering, a false result sends an ad_about_to_show event explaining why no ad is
     * ready.
     */
    override fun isLoaded(): Boolean {
        return isAdValid().also {
            if (!it) {
                logNotShownReason()
            }
        }
    }

    override fun load() {
        loadAd()
    }

    override fun showInContainer(container: ViewGroup, layoutRes: Int): Boolean {
        val ad = nativeAd
        // ad is read into a local first so the value checked for null is the same one that gets
        // bound.
        return if (isAdValid() && ad != null) {
            EventAgent.dispatch(context, "ad_show", null)
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w(TAG, "Native Ad is shown $placement $adUnitId")
            }
            try {
                val adView = LayoutInflater.from(context).inflate(
                    layoutRes,
                    container,
                    false
                ) as UnifiedNativeAdView
                populateAdView(adView)
                // Binding happens before the view is attached. The container is hidden when the
                // interceptor reports that it rendered the ad itself.
                container.visibility = if (bindAdView(ad, adView)) View.VISIBLE else View.GONE
                container.removeAllViews()
                container.addView(adView)
                EventAgent.notifyAdAboutToShow(context, adUnitId, true, 0)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        } else {
            logNotShownReason()
            // Remember the request so the ad is shown once it has loaded
            this.layoutRes = layoutRes
            this.container = container
            // loadAd returns early without consent, while a request is in flight, or when an ad is
            // valid, so repeated show calls do not stack requests.
            loadAd()
            false
        }
    }

    override fun onResume() {
        val isLoggable = AdLog.isLoggable(Log.WARN)
        if (isLoggable) {
            Log.w(TAG, "onResume $placement $adUnitId")
        }
        // Only the first resume after a click reports; the flag is cleared at once. Example: a
        // click at 10000 ms and a resume at 25000 ms put duration 15000 into extras.
        if (clicked) {
            clicked = false
            val duration = System.currentTimeMillis() - clickTime
            extras.putLong("duration", duration)
            if (context != null) {
                if (isLoggable) {
                    Log.w("EventAgent", "event=ad_back_c, bundle=$extras")
                }
                EventAgent.listener?.onEvent("ad_back_c", extras)
            }
        }
    }

    /**
     * Clearing container and layoutRes stops a load that completes later from rendering into a
     * view that is going away.
     */
    override fun onDestroy() {
        if (AdLog.isLoggable(Log.WARN)) {
            Log.w(TAG, "onDestroy $placement $adUnitId")
        }
        nativeAd?.destroy()
        nativeAd = null
        loaded = false
        container = null
        layoutRes = 0
        interceptor = null
    }

    /**
     * The layout must contain headline, body and callToAction views for bindAdView to succeed.
     * Icon, media and advertiser are optional, and media and advertiser are registered only when
     * present.
     */
    private fun populateAdView(adView: UnifiedNativeAdView) {
        adView.iconView = adView.findViewById(R.id.icon)
        adView.headlineView = adView.findViewById(R.id.headline)
        adView.bodyView = adView.findViewById(R.id.body)
        adView.callToActionView = adView.findViewById(R.id.callToAction)
        adView.findViewById<MediaView>(R.id.media)?.let {
            adView.mediaView = it
            adView.mediaView.setOnHierarchyChangeListener(HierarchyListener())
        }
        adView.findViewById<View>(R.id.advertiser)?.let {
            adView.advertiserView = it
        }
    }

    /**
     * Text assets are set first, then optional icon and advertiser views are shown or made
     * INVISIBLE. setNativeAd comes last so the SDK sees the filled views.
     */
    private fun bindAdView(nativeAd: UnifiedNativeAd?, adView: UnifiedNativeAdView): Boolean {
        (adView.headlineView as TextView).text = nativeAd?.headline
        (adView.bodyView as TextView).text = nativeAd?.body
        (adView.callToActionView as TextView).text = nativeAd?.callToAction
        if (adView.iconView is ImageView) {
            if (nativeAd?.icon == null) {
                adView.iconView.visibility = View.INVISIBLE
            } else {
                (adView.iconView as ImageView).apply {
                    visibility = View.VISIBLE
                    setImageDrawable(nativeAd.icon.drawable)
                }
            }
        }
        if (adView.advertiserView is TextView) {
            if (nativeAd?.advertiser == null) {
                adView.advertiserView.visibility = View.INVISIBLE
            } else {
                (adView.advertiserView as TextView).apply {
                    visibility = View.VISIBLE
                    text = nativeAd.advertiser
                }
            }
        }
        // With no interceptor, the expression is null != false, which is true (visible). If
        // renderNativeAd returns true, it becomes false (hidden). If it returns false, it becomes
        // true (visible).
        adView.setNativeAd(nativeAd)
        // The interceptor may take over rendering; the container is hidden in that case
        return interceptor?.renderNativeAd(nativeAd, adView)?.not() != false
    }

    /**
     * Consent is checked first, so no request or ad_load_c event happens until ConsentManager
     * allows ads.
     */
    private fun loadAd() {
        if (!ConsentManager.getInstance(context).canRequestAds) {
            AdLog.warn(TAG, "ConsentStatus.UNKNOWN $placement $adUnitId")
            return
        }

        if (adLoader.isLoading) {
            AdLog.warn(TAG, "isLoading $placement $adUnitId")
            return
        }

        if (isAdValid()) {
            AdLog.warn(TAG, "isLoaded $placement $adUnitId")
            return
        }
        AdLog.warn(TAG, "preload $placement $adUnitId")
        // Both flags are cleared before the request, so the old ad counts as invalid while the new
        // one loads. It is destroyed only when the replacement arrives.
        impressed = false
        loaded = false
        val _adLoader = adLoader
        val builder = AdRequest.Builder().apply {
            // The unchecked cast relies on every key in networkExtras being a
            // MediationExtrasReceiver class; any other key fails here.
            networkExtras.forEach { (functionClass, bundle) ->
                @Suppress("UNCHECKED_CAST")
                addNetworkExtrasBundle(functionClass as Class<out MediationExtrasReceiver>, bundle)
            }
        }.build()
        _adLoader.loadAd(builder)
        if (context != null) {
            if (AdLog.isLoggable(Log.WARN)) {
                Log.w("EventAgent", "event=ad_load_c, bundle=$extras")
            }
            EventAgent.listener?.onEvent("ad_load_c", extras)
        }
    }

    /**
     * An unshown ad expires 1800000 ms after loadTime, and an impressed one 30000 ms after
     * loadTime. Example: an ad loaded at 0 and impressed is still valid at 29999 ms and invalid at
     * 30000 ms.
     */
    private fun isAdValid(): Boolean {
        return loaded && !if (impressed) {
            System.currentTimeMillis() - loadTime >= EXPIRED_TIME_IMPRESSION
        } else {
            System.currentTimeMillis() - loadTime >= EXPIRED_TIME
        }
    }

    // Reports why no ad could be shown: 1 = still loading, 2 = not loaded, 4 = expired
    private fun logNotShownReason() {
        // The checks run in order, so a request in flight is reported as code 1 even when no ad
        // was loaded. The expiry test uses only the unshown window. An impressed ad that is
        // between 30000 and 1800000 ms old, or a loaded ad that is still valid, sends no event.
        val _adLoader = adLoader
        val isLoading = _adLoader.isLoading
        if (isLoading) {
            Bundle().apply {
                putString("unit_id", adUnitId)
                putBoolean("impression", false)
                putInt("code", 1)
                if (context != null) {
                    if (AdLog.isLoggable(Log.WARN)) {
                        Log.w("EventAgent", "event=ad_about_to_show, bundle=$this")
                    }
                    EventAgent.listener?.onEvent("ad_about_to_show", this)
                }
            }
        } else if (!loaded) {
            Bundle().apply {
                putString("unit_id", adUnitId)
                putBoolean("impression", false)
                putInt("code", 2)
                if (context != null) {
                    if (AdLog.isLoggable(Log.WARN)) {
                        Log.w("EventAgent", "event=ad_about_to_show, bundle=$this")
                    }
                    EventAgent.listener?.onEvent("ad_about_to_show", this)
                }
            }
        } else if (System.currentTimeMillis() - loadTime >= EXPIRED_TIME) {
            // Code 4 is sent only after the full unshown expiry time has passed since loadTime.
            Bundle().apply {
                putString("unit_id", adUnitId)
                putBoolean("impression", false)
                putInt("code", 4)
                if (context != null) {
                    if (AdLog.isLoggable(Log.WARN)) {
                        Log.w("EventAgent", "event=ad_about_to_show, bundle=$this")
                    }
                    EventAgent.listener?.onEvent("ad_about_to_show", this)
                }
            }
        }
    }

}

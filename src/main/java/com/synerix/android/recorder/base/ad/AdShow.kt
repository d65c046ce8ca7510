/*
 * Picks a ready ad for an ordered list of placements, filters ads by type, and ties the chosen ad
 * to the activity's lifecycle. nextAd and setAdListener both walk AdRegistry's placements in order
 * and take the first loaded, allowed ad, but nextAd gives up while the registry is busy and
 * setAdListener waits. setAdListener hooks configListener onto ads that are still loading, so a
 * later load can be reported through it. On destroy those hooks and the current ad are released
 * and the observer is removed.
 */
package com.synerix.android.recorder.base.ad

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import app.ads.AdCallback
import admob.reward.BaseAd
import app.ad.agent.AdRegistry
import app.ad.agent.AdShowListener
import app.rating.Analytics
import app.rating.isLoggable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * includeIds and excludeIds hold ad types compared with BaseAd.adType; null or empty means no
 * filter of that kind.
 */
class AdShow(
    private val activity: FragmentActivity,
    val placements: List<String>,
    private val includeIds: List<Int>? = null,
    private val excludeIds: List<Int>? = null
) : LifecycleObserver {
    /**
     * The ad last returned by nextAd; it receives pause, resume and destroy from the lifecycle.
     */
    var currentAd: BaseAd? = null
    /**
     * Holds only the first listener passed to setAdListener; later calls are ignored.
     */
    var adCallback: AdCallback? = null

    init {
        activity.lifecycle.addObserver(this)
    }

    val configListener = AdShowListener(this)

    private fun isAllowed(ad: BaseAd): Boolean {
        return when {
            // A non-empty include list wins and the exclude list is then ignored: with includeIds
            // [1] and excludeIds [1], an ad of type 1 is allowed.
            includeIds.isNullOrEmpty().not() -> {
                includeIds?.contains(ad.adType) ?: false
            }
            excludeIds.isNullOrEmpty().not() -> {
                excludeIds?.contains(ad.adType)?.not() ?: false
            }
            else -> true
        }
    }

    fun nextAd(): BaseAd? {
        // Returns null at once while the registry is refreshing, rather than waiting as
        // setAdListener does.
        if (AdRegistry.busy) {
            if (isLoggable(5)) {
                Log.w("AdShow", "refreshing ad config, try it later")
            }
            return null
        }
        val next = if (placements.isNullOrEmpty()) {
            null
        } else {
            var target: BaseAd? = null
            for (placement in placements) {
                val ads = AdRegistry.adsByPlacement[placement]
                if (ads != null) {
                    // Logged for each placement that has an ad list, before any ad is checked, so
                    // one call can log several events.
                    Analytics.logEvent("ad_expected_show") {
                        putString("placement", placement)
                    }
                    for (ad in ads) {
                        if (!isAllowed(ad)) {
                            continue
                        }
                        if (ad.isLoaded()) {
                            target = ad
                            break
                        }
                    }
                }
                if (target != null) {
                    break
                }
            }
            target
        }
        // A miss keeps the previous currentAd, so lifecycle calls still reach it.
        if (next != null) {
            currentAd = next
        }
        return next
    }

    fun setAdListener(listener: AdCallback) {
        if (adCallback != null) {
            if (isLoggable(5)) {
                Log.w("AdShow", "an adListener has been already set")
            }
            return
        }
        adCallback = listener
        // Runs on the activity's lifecycleScope, so the 50 ms polling ends if the activity is
        // destroyed first.
        activity.lifecycleScope.launch {
            while (AdRegistry.busy) {
                if (isLoggable(5)) {
                    Log.w("AdShow", "refreshing ad config, wait 50ms to setAdListener")
                }
                delay(50)
            }
            if (placements.isNullOrEmpty()) {
                return@launch
            }
            for (placement in placements) {
                val ads = AdRegistry.adsByPlacement[placement]
                if (ads != null) {
                    for (ad in ads) {
                        // Ads of a type that is not allowed are skipped
                        if (!isAllowed(ad)) {
                            continue
                        }
                        // The first loaded ad is reported once and the walk ends; allowed ads
                        // before it already got configListener, and later ones keep their own.
                        if (ad.isLoaded()) {
                            adCallback?.onLoaded(ad)
                            return@launch
                        }
                        ad.listener = configListener
                    }
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Detaching is posted to the main thread, so it runs after this method returns, while
        // currentAd is released right away below.
        GlobalScope.launch(Dispatchers.Main) {
            placements.forEach { placement ->
                AdRegistry.adsByPlacement[placement]?.forEach { ad ->
                    if (ad.listener == configListener) {
                        ad.listener = null
                    }
                }
            }
        }
        currentAd?.let {
            it.listener = null
            it.onDestroy()
        }
        currentAd = null
        activity.lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        currentAd?.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        currentAd?.onResume()
    }

}

/*
 * Shows every banner registered under the handler's placement tag, one wrapper per banner. load
 * builds the wrappers and asks each to show at once. A banner that is already loaded is reported
 * to the handler straight away with its index; otherwise it is loaded and reported from its load
 * callback, optionally after a delay on the main-thread handler. Each wrapper follows the
 * activity's lifecycle on its own.
 */
package com.synerix.android.recorder.base.ad

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.ads.AdCallback
import admob.reward.BaseAd
import app.ad.agent.AdEventHandler
import app.ad.agent.AdRegistry
import app.ad.agent.BannerAd

internal class BannerAdAgent(
    private val activity: FragmentActivity,
    private val adListener: AdEventHandler,
) : LifecycleObserver {
    /**
     * The handler uses the main looper, so delayed loads and reports run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val wrappers = ArrayList<BannerAdWrapper>()

    /** Loads the banners of the handler's placement, each reported with its index. */
    fun load() {
        AdRegistry.adsByPlacement[adListener.getTag()]?.filterIsInstance<BannerAd>()?.forEachIndexed { i, ad ->
            val wrapper = BannerAdWrapper(ad)
            // The index counts only BannerAd entries, so non-banner ads in the same placement do
            // not shift it.
            wrapper.index = i
            wrappers.add(wrapper)
            activity.lifecycle.addObserver(wrapper)
            wrapper.show(0)
        }
    }

    @Suppress("unused")
    inner class BannerAdWrapper(
        private val ad: BannerAd
    ) : LifecycleObserver {
        var index: Int = 0
        /**
         * Defaults to 0, so loads and reports happen without delay unless a caller sets it.
         */
        var delayMillis: Long = 0

        private val displayRunnable = Runnable {
            adListener.onResult(ad, index)
        }

        private val showRunnable = Runnable {
            show(0)
        }

        fun show(delayMillis: Long) {
            if (ad.isLoaded()) {
                adListener.onResult(ad, index)
            } else {
                ad.listener = loadListener
                // The check uses the argument, the delay uses the wrapper's own value
                if (delayMillis > 0) {
                    handler.postDelayed({ ad.load() }, this.delayMillis)
                } else {
                    ad.load()
                }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            handler.removeCallbacks(displayRunnable)
            handler.removeCallbacks(showRunnable)
            ad.listener = null
            ad.onDestroy()
            activity.lifecycle.removeObserver(this)
            // Clears the agent's whole wrapper list, not just this wrapper.
            wrappers.clear()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            ad.onPause()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            ad.onResume()
        }

        private val loadListener: AdCallback = object : AdCallback() {
            override fun onLoaded(ad: BaseAd) {
                // Here delayMillis is the wrapper's field: with 500, the report is posted 500 ms
                // later, and onDestroy removes it if it is still pending.
                if (this@BannerAdWrapper.delayMillis > 0) {
                    handler.postDelayed(displayRunnable, delayMillis)
                } else {
                    adListener.onResult(this@BannerAdWrapper.ad, index)
                }
            }
        }
    }
}

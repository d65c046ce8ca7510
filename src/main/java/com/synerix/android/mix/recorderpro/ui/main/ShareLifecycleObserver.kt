/*
 * Watches the lifecycle of the activity that owns the given view, whose context must be a
 * FragmentActivity, and acts once when the user returns. A pause without a stop makes onResume
 * remove the observer with no other effect. A stop followed by a start removes the observer as
 * well. If the interstitial gate allows it and an ad is available, it then opens SplashActivity
 * tagged with the share-return source.
 */
package com.synerix.android.mix.recorderpro.ui.main

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.rating.InterstitialGate
import com.synerix.android.mix.recorderpro.ui.splash.SplashActivity
import com.synerix.android.recorder.base.ad.AdShow

class ShareLifecycleObserver(private val view: View) : LifecycleObserver {

    private var isStopped = false
    private var isPaused = false

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        isPaused = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (isPaused) {
            (view.context as FragmentActivity).lifecycle.removeObserver(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // The flags are only ever set and never cleared; after a stop, this branch runs first,
        // since ON_START is dispatched before ON_RESUME.
        if (isStopped) {
            val activity = (view.context as FragmentActivity)
            activity.lifecycle.removeObserver(this)
            if (InterstitialGate.shouldShowInterstitial(null)) {
                val adShow = AdShow(
                    activity,
                    listOf("return_homepage_share_suc"),
                    listOf(0, 5)
                )
                if (adShow.nextAd() != null) {
                    val intent = Intent(activity, SplashActivity::class.java)
                    intent.putExtra("splash_source", "return_homepage_share_suc")
                    activity.startActivity(intent)
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        isStopped = true
    }
}

/*
 * Runs the launch screen: it logs a launch event, asks for consent info, sets the id source and
 * starts an online version check, then takes one of two paths. A returning user with overlay and
 * media access and no floating controls gets those controls and the recorder service, a
 * one-second-delayed ad config fetch, and an immediate finish. Any other user waits in a
 * lifecycle-bound coroutine, may see an interstitial for the splash source, and otherwise goes
 * through launchMain to MainActivity. Separately, house ads are reloaded in the background when
 * the cache is empty or stale.
 */
package com.synerix.android.mix.recorderpro.ui.splash

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Process
import androidx.lifecycle.lifecycleScope
import app.recorder.state2.RecordStateProvider
import app.rating.BaseActivity
import app.main.RecorderApp
import app.ui.splash.SplashSkipHandler
import app.rating.ExecutorHolder
import app.rating.InterstitialGate
import app.rating.RunnableTask
import app.ad.agent.AdLoadWrapper
import app.ad.house.HouseAdController
import app.ad.house.HouseAdInitTask
import app.ad.agent.AppLifeCycleAgent
import app.rating.Analytics
import app.event.AppPrefs
import app.event.Options
import app.permission.ScreenRecorder
import app.permission.isGrantOverlayPermission
import app.recorder.floating.FloatManager
import app.permission.isHaveMediaAccessPermission
import app.version.IdProvider
import app.version.VersionController
import app.version.fetchOnlineVersion
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import com.synerix.android.recorder.base.ad.AdShow
import com.synerix.android.admob.consent.ConsentManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.xuq.recorder.R
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {

    /**
     * Read lazily on first use; a missing intent or extra falls back to
     * "return_homepage_back_front", so the value is never null, though an empty extra stays empty.
     */
    private val sourceProvider by lazy {
        intent?.getStringExtra("splash_source") ?: "return_homepage_back_front"
    }

    fun getSplashSource() = sourceProvider

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Forwards source as "ad_placement" only when it has non-blank text, and finishes the
         * splash after starting MainActivity so Back does not return to it.
         */
        fun launchMain(activity: SplashActivity, source: String?) {
            ScreenRecorder.initRecorderService(activity, RecordStateProvider)
            val intent = Intent(activity, MainActivity::class.java)
            if (!source.isNullOrBlank()) {
                intent.putExtra("ad_placement", source)
            }
            activity.startActivity(intent)
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent("r_1_app_launch") {
            // Process.is64Bit only exists from API 23, so any older device is reported as 32.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Process.is64Bit()) {
                putInt("cpu_abi", 64)
            } else {
                putInt("cpu_abi", 32)
            }
        }
        setContentView(R.layout.activity_splash)
        ConsentManager.getInstance(this).let {
            it.activity = this
            it.paused = false
            // The manager is registered as an observer of this activity's lifecycle before consent
            // info is requested.
            it.lifecycle = lifecycle.apply { addObserver(it) }
            it.requestConsentInfo(true)
        }
        val packageName = Options.Holder.instance.title
        val versionName = "${Options.Holder.instance.summary}-${Options.Holder.instance.subtitle}"
        // Any exception while reading the Firebase instance id yields a new random UUID, so in
        // that case each call can return a different id.
        VersionController.idProvider = object : IdProvider {
            override fun getId(): String {
                return try {
                    val mFirebaseAnalytics =
                        FirebaseAnalytics.getInstance(applicationContext)
                    mFirebaseAnalytics.firebaseInstanceId
                } catch (e: Exception) {
                    UUID.randomUUID().toString()
                }
            }
        }
        // Launched on GlobalScope, so the version check is not cancelled when this activity
        // finishes.
        GlobalScope.launch {
            fetchOnlineVersion(this@SplashActivity, versionName, VersionCheckCallback(), packageName)
        }
        val context = RecorderApp.instance
        var shouldInitFloat = false

        if (!AppPrefs.getBoolean2("is_first_open_app", true)
            && !FloatManager.isActive
            && context.isGrantOverlayPermission(false)
            && FloatManager.appContext == null
            && context.isHaveMediaAccessPermission()) {
            // Returning user with overlay and media access: start the floating controls instead of the main screen
            FloatManager.attach(RecorderApp.instance, true)
            ScreenRecorder.initRecorderService(RecorderApp.instance, RecordStateProvider)
            shouldInitFloat = true
        }
        // Written only after the check above, so the first launch always takes the main-screen
        // path.
        AppPrefs.putBoolean("is_first_open_app", false)
        if (shouldInitFloat) {
            // Uses GlobalScope because finish() below ends the activity; one second later the
            // fetch also includes the "return_homepage_back_front" placement.
            GlobalScope.launch(Dispatchers.Main.immediate) {
                delay(1000)
                AdLoadWrapper(
                    RecorderApp.instance,
                    listOf("tab_video_banner", "tab_photo_banner", "return_homepage_back_front"),
                    listOf(1, 0)
                ).fetchAdConfig()
            }
            finish()
        } else {
            // Bound to the activity lifecycle, so the delays and ad logic stop if the activity is
            // destroyed first.
            lifecycleScope.launch {
                delay(1200)
                AdLoadWrapper(
                    RecorderApp.instance,
                    listOf("tab_video_banner", "tab_photo_banner"),
                    listOf(1)
                ).fetchAdConfig()
                // A zero lastCreatedTime counts as a cold start and adds 1800 ms, for 3000 ms in
                // total before the ad decision instead of 1200 ms.
                val resume = AppLifeCycleAgent.lastCreatedTime != 0L
                if (!resume) {
                    delay(1800)
                }
                val splashSource = getSplashSource()
                // True only when the source is non-blank, the gate allows it, and nextAd returns
                // an ad; tryShow's result is not checked, and on true launchMain is not called
                // here.
                val success =
                    if (splashSource.isNotBlank() && InterstitialGate.shouldShowInterstitial(null)) {
                        AdShow(this@SplashActivity, listOf(splashSource), listOf(5)).nextAd()
                            ?.let {
                            it.listener = SplashSkipHandler(this@SplashActivity)
                            it.tryShow()
                            true
                        } ?: false
                    } else {
                        false
                    }
                if (!success) {
                    launchMain(this@SplashActivity, getSplashSource())
                }
            }
        }
        // Skipped while a load is running; for example, a last load 3 hours ago gives 10,800,000
        // ms, which exceeds 7,200,000 ms and triggers a reload; otherwise destroyAds is called.
        if (!HouseAdController.loading) {
            if (HouseAdController.adsByType.isEmpty() || System.currentTimeMillis() - HouseAdController.lastLoadTime > TimeUnit.HOURS.toMillis(
                    2
                )) {
                ExecutorHolder.executor.execute(RunnableTask(HouseAdInitTask(this@SplashActivity)))
            } else {
                HouseAdController.destroyAds()
            }
        }
    }
}

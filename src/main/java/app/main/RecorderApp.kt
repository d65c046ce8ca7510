/*
 * Application entry point. When the process starts, it stores itself as a static instance and
 * connects the app-wide event buses to their launchers. It also sets up crash reporting, sets
 * Firebase user properties and remote config, registers activity lifecycle callbacks, and starts
 * codec capability pre-initialization in the background. Order in onCreate matters: instance is
 * set first so later readers of RecorderApp.instance find it, and the crash LiveData exists before
 * the uncaught-exception handler is chained. Ad events reach Analytics through a nested listener,
 * and the memory callbacks only log.
 */
package app.main

import android.app.Application
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Process
import androidx.lifecycle.MutableLiveData
import app.ad.agent.AppLifeCycleAgent
import app.ads.AdManager
import app.ads.events.EventListener
import app.event.EventBus
import app.event.Options
import app.logging.TagLog
import app.media.codec.PreInitCapabilities
import app.permission.isArm64Device
import app.rating.Analytics
import app.rating.AppUtils
import app.rating.debug
import app.recorder.control.AdVideoListLauncher
import app.recorder.control.GlanceUriLauncher
import app.recorder.control.RecordCommandHandler
import app.recorder.control.RecordLifecycleMonitor
import app.recorder.control.ShareIntentLauncher
import app.recorder.progress.event.RecordEventBus
import app.recorder.util.CrashKeys
import app.ui.events.UnhandledContentObserver
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.xuq.recorder.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.ReturnHomeIntentLauncher

open class RecorderApp : Application() {
    val tag = "APP"
    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    companion object{lateinit var instance:RecorderApp}
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            // Crashlytics errors are caught and printed so reporting cannot break the
            // configuration change.
            FirebaseCrashlytics.getInstance().setCustomKey("Configuration",newConfig.toString())
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    @Suppress("SpellCheckingInspection")
    override fun onCreate() {
        super.onCreate()
        // Assigned before any other step, because CrashHandler and SettingsViewModel read
        // RecorderApp.instance.
        instance = this
        debug("APP_$tag", "Application.onCreate(),pid: ${Process.myPid()}")
        AppUtils.application = this
        // The basic edition edits in its own editor (MediaEditActivity); FullApp turns this off
        // and takes the edit intents to the full editor.
        Options.instance.enabled = true

        initAd()
        val bus = RecordEventBus
        // Every handler is wrapped in UnhandledContentObserver and attached with observeForever,
        // so it stays subscribed for the process lifetime with no lifecycle owner.
        bus.events.observeForever(UnhandledContentObserver(RecordCommandHandler(applicationContext)))
        EventBus.videoEvents.observeForever(UnhandledContentObserver(ShareIntentLauncher))
        EventBus.contextUriEvents.observeForever(UnhandledContentObserver(ReturnHomeIntentLauncher(0, this)))
        EventBus.deleteEvents.observeForever(UnhandledContentObserver(ReturnHomeIntentLauncher(1, this)))
        EventBus.stringEvents.observeForever(UnhandledContentObserver(AdVideoListLauncher(this)))
        EventBus.shareEvents.observeForever(UnhandledContentObserver(GlanceUriLauncher(this)))
        // Creates the crash LiveData, keeps the ErrorObserver in CrashKeys.errorObserver and
        // subscribes it permanently; reportTestCrash posts into this LiveData.
        CrashKeys.errorLiveData = MutableLiveData<Throwable>().also{ liveData ->
            CrashKeys.ErrorObserver(this).also {
                CrashKeys.errorObserver = it
                liveData.observeForever(it)
            }
        }
        // Captures the current default handler, which may be null, and installs CrashHandler over
        // it, so crashes still reach the earlier handler after the keys are recorded.
        Thread.getDefaultUncaughtExceptionHandler().let {
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(it))
        }
        // The version_code property is taken from Options.Holder.instance.level.
        val versionCode = Options.Holder.instance.level
        //FireBase 设置版本号
        FirebaseAnalytics.getInstance(this).setUserProperty("version_code",versionCode.toString())

        //FireBase 设置sdk版本号
        FirebaseAnalytics.getInstance(this).setUserProperty("os_version",Build.VERSION.SDK_INT.toString())

        //FireBase 设置CPU_ABI 32 or 64
        FirebaseAnalytics.getInstance(this).setUserProperty("cpu_abi",if (isArm64Device()) "64" else "32")


        //FireBase 远程配置
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(7200)
            .setFetchTimeoutInSeconds(6)
            .build()
        // With these settings, a fetch within 7200 s (2 h) of the last one reuses cached values,
        // and a fetch gives up after 6 s.
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings)

        // Defaults from remote_config_defaults apply until fetchAndActivate succeeds; neither
        // asynchronous task is awaited here.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        // Both callbacks are single objects, so the same instances see every activity.
        registerActivityLifecycleCallbacks(AppLifeCycleAgent)
        registerActivityLifecycleCallbacks(RecordLifecycleMonitor)
        // Runs on Dispatchers.IO in GlobalScope, off the main thread and tied to no lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            PreInitCapabilities(this).preInit()
        }
    }

    private fun initAd() {
        val adManager = AdManager.instance
        // Every ad event goes to Analytics through AnalyticsEventListener.
        adManager.setEventListener(AnalyticsEventListener())

    }

    class AnalyticsEventListener:EventListener{
        /**
         * The event name and optional bundle are passed on unchanged.
         */
        override fun onEvent(event: String, bundle: Bundle?) {
            Analytics.logEvent(event,bundle)
        }

    }

    override fun onLowMemory() {
        super.onLowMemory()
        TagLog.logTagged("APP", "onLowMemory")
    }

    /**
     * Only logs the trim level; nothing is released here.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        TagLog.logTagged("APP", "onTrimMemory level: $level")
    }
}

/*
 * Counts created and started activities to tell when the app comes to the foreground or goes to
 * the background, and fetches ad config for a different placement set at each of these changes. It
 * also records the time of the last activity creation and when an AdActivity starts. It only
 * receives events once it is registered as application lifecycle callbacks.
 */
package app.ad.agent

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.ads.AdActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AppLifeCycleAgent : Application.ActivityLifecycleCallbacks {

    var createdCount: Int = 0

    private var startedCount: Int = 0

    var lastCreatedTime: Long = 0

    var adActivityTime = 0L

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        createdCount++
        lastCreatedTime = System.currentTimeMillis()
    }

    override fun onActivityDestroyed(activity: Activity) {
        createdCount--
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {
        // A count of zero before the increment means this is the first visible activity. The fetch
        // waits one second on the main thread and uses the application context, which outlives
        // this activity.
        if (startedCount == 0) {
            val context = activity.applicationContext
            GlobalScope.launch(Dispatchers.Main.immediate) {
                delay(1000)
                AdLoadWrapper(context, listOf("confirm_dialog"), listOf(1)).fetchAdConfig()
            }
        }
        startedCount++
        if (activity is AdActivity) {
            adActivityTime = System.currentTimeMillis()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount == 0) {
            AdLoadWrapper(
                activity,
                listOf("return_homepage_share_suc", "return_homepage_back_front", "return_homepage_record_saved")
            ).fetchAdConfig()
        }
    }
}

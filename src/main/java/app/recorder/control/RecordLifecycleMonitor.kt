/*
 * Detects a recording that ended without a normal stop by saving the recording start time and
 * checking it when the app comes back. In its init block the object observes the recorder state
 * for the life of the process. On Recording it stores the start timestamp in AppPrefs, and on End
 * it clears it. As activity lifecycle callbacks it counts created and started activities. When
 * either count rises from zero, checkAutoShutdown logs an analytics event if a start time remains
 * but the recorder is not recording.
 */
package app.recorder.control

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.event.AppPrefs
import app.permission.ScreenRecorder
import app.permission.isRecording
import app.rating.Analytics
import app.recorder.state.RecordState
import androidx.lifecycle.Observer

object RecordLifecycleMonitor : Application.ActivityLifecycleCallbacks {

    /**
     * Activities between onActivityStarted and onActivityStopped; zero means no activity is
     * started.
     */
    var startedCount = 0
    var createdCount = 0
    /**
     * Stays 0 until the first onActivityCreated in this process finishes, which is how
     * checkAutoShutdown tells the two reasons apart.
     */
    var lastCreateTime = 0L

    val statusObserver = object : Observer<RecordState> {
        override fun onChanged(it: RecordState?) {
            when (it) {
                RecordState.Recording -> {
                    recordStartTime = System.currentTimeMillis()
                    AppPrefs
                        .putLong("record_start_timestamp", recordStartTime)
                }

                RecordState.End -> {
                    recordStartTime = 0L
                    AppPrefs
                        .remove("record_start_timestamp")
                }

                else -> {
                }
            }
        }
    }

    /**
     * Read from AppPrefs in init, so a start time written before the process died is still seen; a
     * nonzero value means a recording was believed to be running.
     */
    var recordStartTime = 0L

    init {
        recordStartTime = AppPrefs.getLong("record_start_timestamp", 0L)
        // Registered after the stored time is read, because LiveData delivers any current value at
        // once, and a Recording or End value then overwrites or clears the stored time.
        ScreenRecorder.recordStateLiveData.observeForever(statusObserver)
    }

    fun checkAutoShutdown() {
        // Example: the stored time is nonzero but the state is not recording. If this is the first
        // activity created in a fresh process, lastCreateTime is 0 and the reason is
        // "process_killed". If an activity was created earlier, the reason is "service_stopped".
        // In both cases the stored time is then cleared, so the event is logged once.
        if (!ScreenRecorder.recordState.isRecording() && recordStartTime > 0L) {
            Analytics.logEvent("r_3_3record_auto_shutdown") {
                if (lastCreateTime > 0L) {
                    putString("reason", "service_stopped")
                } else {
                    putString("reason", "process_killed")
                }
            }
            recordStartTime = 0L
            AppPrefs
                .remove("record_start_timestamp")
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (createdCount == 0) {
            checkAutoShutdown()
        }
        // lastCreateTime is set after the check, so the check for the first created activity in a
        // process always reports "process_killed".
        createdCount++
        lastCreateTime = System.currentTimeMillis()
    }

    override fun onActivityStarted(activity: Activity) {
        if (startedCount == 0) {
            checkAutoShutdown()
        }
        startedCount++
    }

    override fun onActivityDestroyed(activity: Activity) {
        createdCount--
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
}

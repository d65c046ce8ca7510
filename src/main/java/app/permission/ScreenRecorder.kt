/*
 * Holds the app-wide screen recording state as one singleton: the media projection session built
 * from the stored permission Intent, the LiveData that observers and the lazily built controller
 * share, and a ledger of elapsed recording time. notifyRecordState is the central entry point. It
 * publishes the state, whose LiveData also mirrors it into recordState. It then refreshes the
 * ongoing notification and moves the time ledger. After End or Idle it falls back to Idle 600 ms
 * later. Sessions come from createProjectionSession and go away through releaseProjection or the
 * system stop callback.
 */
package app.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.logging.TagLog
import app.rating.isLoggable
import app.recorder.capture.ProjectionHolder
import app.recorder.capture.RecorderController
import app.recorder.notification.NotifyController
import app.recorder.state.PathResolver
import app.recorder.state.ProjectionSession
import app.recorder.state.RecordCapability
import app.recorder.state.RecordConfig
import app.recorder.state.RecordEvent
import app.recorder.state.RecordState
import app.recorder.state.RecorderActions
import app.recorder.util.notifyMgr
import app.util.Utils
import com.synerix.android.lib.recorder.service.RecorderService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.chickenhook.restrictionbypass.RestrictionBypass

object ScreenRecorder {

    private val TAG = recordTag("ScreenRecorder")

    /**
     * Counts as ready only while it holds a non-null projection. createProjectionSession sets it
     * and releaseProjection clears it; it is volatile because the stop callback and background
     * code also touch it.
     */
    @Volatile
    var projectionSession: ProjectionSession? = null

    /**
     * The last permission result Intent. It is kept so isProjectionAvailable can inspect it, and
     * it is cleared when building a projection from it fails.
     */
    var projectionIntent: Intent? = null

    // [0] start time, [1] last pause time, [2] last update time, [3] accumulated recording time
    private val recordingTimes = LongArray(4)

    val currConfig: MutableLiveData<RecordConfig?> = MutableLiveData()

    /**
     * 当前控制项Control配置
     */
    val controlSettingsLiveData: MutableLiveData<RecordCapability?> = MutableLiveData()

    val recordingStatusLiveData: MutableLiveData<PathResolver> = MutableLiveData()

    @JvmField
    val recordingStatusCacheLiveData = MutableLiveData<PathResolver>()

    /**
     * init with false
     */
    val recordingLiveData = MutableLiveData<Boolean>(false)

    /**
     * init with false
     */
    val pausedLiveData = MutableLiveData<Boolean>(false)

    /**
     * Written only through the two LiveData subclasses' setters, possibly off the main thread.
     * recordingDuration and the stop callback read it.
     */
    @Volatile
    @JvmField
    var recordState: RecordState = RecordState.Idle

    /** Where the last record command came from, for the events. */
    @JvmField
    var lastTag = ""

    /**
     * The first access must happen on the main thread, because seeding with setRecordState calls
     * LiveData.setValue directly.
     */
    private val recordStateLiveDataLazy = lazy {
        RecordStateLiveData().apply {
            setRecordState(RecordState.Idle)
        }
    }

    /**
     * Same main-thread rule as the record state; Countdown is the resting value that
     * notifySnapshotState returns to.
     */
    private val snapshotStateLiveDataLazy = lazy {
        SnapshotStateLiveData().apply {
            setSnapshotState(RecordEvent.Countdown)
        }
    }

    @Volatile
    @JvmField
    var snapshotState: RecordEvent = RecordEvent.Countdown

    /**
     * Built on the first read of controller. Building it also forces creation of both state
     * LiveData objects.
     */
    private val controllerLazy = lazy {
        RecorderController(
            recordStateLiveData,
            currConfig,
            snapshotStateLiveData,
            recordingStatusLiveData,
            recordingStatusCacheLiveData
        )
    }

    private val projectionCallback: MediaProjection.Callback =
        object : MediaProjection.Callback() {
            override fun onStop() {
                TagLog.logTagged(TAG, "MediaProjection.Callback -> onStop")
                // Short recordings (2 s or less, measured by recordingDuration) are left
                // running and keep their projection when the system stops the projection; only
                // longer ones are stopped and released.
                if (recordState.isRecording() && recordingDuration > 2 * 1000L) {
                    // The stop goes through the controller only when a session with a context
                    // exists; releaseProjection then runs either way. Example: at 5000 ms recorded
                    // both happen.
                    projectionSession?.context?.let {
                        controller.stopRecording(context = it)
                    }
                    releaseProjection()
                }
            }
        }

    /**
     * The equality check keeps an equal config from re-notifying observers; setValue means this
     * must run on the main thread.
     */
    fun updateControlSettings(config: RecordCapability) {
        if (controlSettingsLiveData.value != config) {
            controlSettingsLiveData.value = config
        }
    }

    /**
     * Returns true at once if a live projection exists. Otherwise it needs both arguments, and a
     * false result means no session was made.
     */
    fun createProjectionSession(context: Context?, data: Intent?): Boolean {
        projectionSession?.run {
            if (projection != null) {
                return true
            }
        }
        if (data != null && context != null) {
            // Intent does not override equals, so only the very same object stored earlier counts
            // as the cached case.
            val cache = if (data != projectionIntent) {
                projectionIntent = data
                false
            } else {
                TagLog.logTagged(TAG, "create cached MediaProjection")
                true
            }
            // A SecurityException becomes null, so both failure paths share the cleanup below.
            val projection = try {
                (context.applicationContext
                    .getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager)
                    .getMediaProjection(Activity.RESULT_OK, data)
            } catch (e: SecurityException) {
                TagLog.logTagged(TAG, "fail to create MediaProjection -> isCached $cache")
                null
            }
            if (projection == null) {
                // Dropping the Intent stops isProjectionAvailable from reporting it and makes the
                // next call treat its data as fresh.
                projectionIntent = null
                return false
            }
            if (cache) {
                TagLog.logTagged(TAG, "succeed to create cached MediaProjection")
            }
            projectionSession = ProjectionHolder(projection, context.applicationContext)
            // Unregistering first keeps the callback from being registered twice on one
            // projection.
            projectionSession!!.projection?.run {
                unregisterCallback(projectionCallback)
                registerCallback(projectionCallback, null)
            }
            return true
        }
        return false
    }

    /**
     * Any exception from unregistering or releasing goes to Crashlytics, and the session is
     * cleared regardless.
     */
    fun releaseProjection() {
        projectionSession?.apply {
            try {
                projection?.unregisterCallback(projectionCallback)
                release()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        projectionSession = null
    }

    val controller: RecorderActions
        get() = controllerLazy.value

    val recordingDuration: Long
        get() {
        // Reading this while Recording folds the time since the last mark into the total. For
        // example, with [2]=1000, [3]=4000 and a clock of 3500, [3] becomes 6500 and [2] becomes
        // 3500. In any other state it returns the stored total.
        if (recordState == RecordState.Recording) {
            val realtime = SystemClock.elapsedRealtime()
            recordingTimes[3] += realtime - recordingTimes[2]
            recordingTimes[2] = realtime
        }
        return recordingTimes[3]
    }

    @JvmStatic
    val recordStateLiveData: MutableLiveData<RecordState>
        get() = recordStateLiveDataLazy.value

    @JvmStatic
    val snapshotStateLiveData: MutableLiveData<RecordEvent>
        get() = snapshotStateLiveDataLazy.value

    /**
     * A live projection wins. Otherwise the stored Intent counts only if it still carries the
     * projection binder extra, and any reflection failure yields false.
     */
    fun isProjectionAvailable(): Boolean {
            projectionSession?.run {
                if (projection != null) {
                    return true
                }
            }
            if (projectionIntent != null) {
                val iBinderExtra = try {
                    // getIBinderExtra is not part of the public SDK, so it is looked up
                    // reflectively through RestrictionBypass.
                    val intentClass = Class.forName("android.content.Intent")
                    val getIBinderMethod =
                        RestrictionBypass.getMethod(intentClass, "getIBinderExtra", String::class.java)
                    getIBinderMethod.invoke(
                        projectionIntent,
                        "android.media.projection.extra.EXTRA_MEDIA_PROJECTION"
                    )
                } catch (ex: Throwable) {
                    Utils.checkAndRecordException(ex, "exception", ex)
                    return false
                }
                return iBinderExtra != null
            }
            return false
        }

    /**
     * Synchronized so concurrent notifications cannot interleave their ledger updates.
     */
    @Synchronized
    fun notifyRecordState(context: Context, state: RecordState) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(TAG, "ScreenRecorder.notifyRecordState: $state")
        }
        // Must be read before the next line, because the LiveData's setValue overwrites
        // recordState.
        val previousState = recordState
        // Safe to call from any thread, since RecordStateLiveData posts when off the main looper.
        recordStateLiveData.value = state
        val applicationContext = context.applicationContext
        updateNotificationForRecordState(applicationContext, state)
        when (state) {
            RecordState.Recording -> {
                // The Recording that follows a Resume keeps the total; only the start resets it.
                if (previousState != RecordState.Resume) {
                    // Example: start at 4000, pause at 10000 gives [3]=6000, resume at 15000 sets
                    // [2]=15000, and end at 20000 gives [3]=11000. Paused time is never counted.
                    updateRecordingTimes(0)
                }
            }
            RecordState.Pause -> {
                updateRecordingTimes(1)
            }
            RecordState.Resume -> {
                updateRecordingTimes(2)
            }
            // 录屏结束
            RecordState.Idle, RecordState.End -> {
                // The final stretch is folded in first. End stays visible for 600 ms, then Idle is
                // set straight on the LiveData (not through this method, so no loop) and the
                // ledger is zeroed.
                updateRecordingTimes(3)
                GlobalScope.launch {
                    delay(600)
                    recordStateLiveData.value = RecordState.Idle
                    updateRecordingTimes(-1)
                }
            }
            else -> {
            }
        }
    }

    @Synchronized
    fun notifySnapshotState(state: RecordEvent) {
        snapshotStateLiveData.value = state
        // End and Grant are shown briefly and then revert to Countdown; other events stay as set.
        if (state is RecordEvent.End || state is RecordEvent.Grant) {
            GlobalScope.launch {
                delay(600)
                snapshotStateLiveData.value = RecordEvent.Countdown
            }
        }
    }

    /**
     * The capability is stored before the service starts, so it is in place when the INIT action
     * arrives.
     */
    fun initRecorderService(context: Context, controlSettings: RecordCapability) {
        updateControlSettings(controlSettings)
        val initIntent = Intent(context, RecorderService::class.java)
            .setAction("com.synerix.android.screenrecord.action.INIT")
        // startForegroundService exists only from API 26; older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(initIntent)
        } else {
            context.startService(initIntent)
        }
    }

    private fun updateNotificationForRecordState(context: Context, recordState: RecordState) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(TAG, "ScreenRecorder.updateNotificationForRecordState: $recordState")
        }
        // Runs on the main dispatcher after this call returns. A null notification leaves the
        // current one unchanged.
        GlobalScope.launch(Dispatchers.Main) {
            val notification = NotifyController.buildNotification(context, recordState)
            if (notification != null) {
                val notificationManager =
                    context.notifyMgr
                // The fixed id 1 makes each state replace the same notification.
                notificationManager.notify(1, notification)
            }
        }
    }

    /**
     * -1: reset
     * 0: start
     * 1: pause
     * 2: resume
     * 3: end
     */
    fun updateRecordingTimes(type: Int) {
        // All marks use elapsedRealtime milliseconds; an unknown type reads the clock and changes
        // nothing.
        val realtime = SystemClock.elapsedRealtime()
        when (type) {
            0 -> {
                recordingTimes[0] = realtime
                recordingTimes[1] = 0
                recordingTimes[2] = realtime
                recordingTimes[3] = 0
            }
            1 -> {
                // Pause adds the active stretch since the last mark and stamps the pause time.
                recordingTimes[3] += realtime - recordingTimes[2]
                recordingTimes[1] = realtime
                recordingTimes[2] = realtime
            }
            2 -> {
                // Resume only moves the mark, so time spent paused never enters the total.
                recordingTimes[2] = realtime
            }
            -1 -> {
                recordingTimes.fill(0, 0, recordingTimes.size)
            }
            3 -> {
                recordingTimes[3] += realtime - recordingTimes[2]
                recordingTimes[2] = realtime
            }
        }
    }
}

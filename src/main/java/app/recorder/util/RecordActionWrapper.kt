/*
 * Routes start and snapshot requests to RecorderService, optionally after a microphone probe and a
 * countdown window. When audio must be checked, performAction races an 800 ms timeout against a
 * background AudioRecord probe. Whichever side wins runs handle, which either opens
 * MicUnavailableActivity and resets the state to Idle, or continues. performActionWithCountdown
 * may show a countdown before doPerformAction sets the shared record state and starts the service.
 * The three volatile fields coordinate the race and stop probes from overlapping.
 */
package app.recorder.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioRecord
import android.os.Build
import android.util.Log
import app.permission.ScreenRecorder
import app.permission.isGrantOverlayPermission
import app.permission.hasRecordAudioPermission
import app.permission.recordTag
import app.rating.Analytics
import app.ad.agent.AdLoadWrapper
import app.floatwindow.ControlAction
import app.floatwindow.contract.TorteMex.CountdownWin
import app.recorder.config.DefaultRecordConfig
import app.recorder.state.RecordEvent
import app.recorder.state.RecordState
import app.rating.isLoggable
import app.rating.warn
import com.synerix.android.lib.recorder.service.RecorderService
import com.synerix.android.lib.recorder.ui.other.MicUnavailableActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RecordActionWrapper {

    val TAG = recordTag("RecordActionWrapper")

    /**
     * Holds the pending timeout. A non-null value means the probe's result is still wanted. The
     * timeout clears it itself, so a late probe sees null and does not run handle a second time.
     */
    @Volatile
    var countdownJob: Job? = null
    /**
     * Read only by handle, and set just before handle runs on every path.
     */
    @Volatile
    var micAvailable: Boolean? = true
    /**
     * True while no probe is running. The probe sets it to false when it starts and back to true
     * at its end.
     */
    @Volatile
    var micCheckIdle: Boolean? = true

    /**
     * The microphone is probed only when audio is enabled in the current config
     * (DefaultRecordConfig when none is set) and record-audio permission is held. Otherwise the
     * request goes straight to the countdown step.
     */
    fun performAction(context: Context, action: String, data: Intent?) {
        val config = ScreenRecorder.currConfig.value ?: DefaultRecordConfig()
        if (config.isAudioEnabled && context.hasRecordAudioPermission()) {
            val handle = {
                if (micAvailable == false) {
                    //提示框
                    Intent(context, MicUnavailableActivity::class.java)
                        .apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            // The original projection data is forwarded, so it is not lost when
                            // the request is refused.
                            putExtra("extra_data", data)
                            context.startActivity(this)
                        }
                    ScreenRecorder.notifyRecordState(context, RecordState.Idle)
                } else {
                    ScreenRecorder.recordingLiveData.value = false
                    performActionWithCountdown(context, action, data)
                }
            }
            if (micCheckIdle == true) {
                // If the mic check has not finished after 800 ms, the mic is treated as unavailable
                countdownJob = GlobalScope.launch(Dispatchers.Main.immediate) {
                    delay(800L)
                    countdownJob = null
                    micAvailable = false
                    handle.invoke()
                }
                GlobalScope.launch(Dispatchers.IO) {
                    micCheckIdle = false
                    val start = System.currentTimeMillis()
                    var recorder: AudioRecord? = null
                    var result = false
                    try {
                        recorder = createAudioRecord()
                        if (isLoggable(Log.INFO)) {
                            Log.i(
                                "recorder",
                                "method->validateMicAvailability recordingState: ${recorder?.recordingState}"
                            )
                        }
                        // Success first requires a freshly created recorder to be in the stopped
                        // state. It is then overridden to false if recording does not start or if
                        // reading 512 bytes returns a negative count.
                        result = recorder?.recordingState == AudioRecord.RECORDSTATE_STOPPED
                        recorder?.startRecording()
                        if (recorder?.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                            val data = ByteArray(512)
                            val readSize = recorder.read(data, 0, data.size)
                            if (readSize < 0) {
                                if (isLoggable(Log.WARN)) {
                                    Log.w(
                                        "recorder",
                                        "method->validateMicAvailability recorder read error readSize: $readSize"
                                    )
                                }
                                result = false
                            }
                        } else {
                            if (isLoggable(Log.WARN)) {
                                Log.w(
                                    "recorder",
                                    "method->validateMicAvailability recordingState is illegal it's state: recorder.recordingState"
                                )
                            }
                            recorder?.stop()
                            result = false
                        }
                        recorder?.stop()
                    } catch (e: Exception) {
                        // Any exception is reported and counts as the mic being unavailable. The
                        // finally block releases the recorder on every path where one was created.
                        FirebaseCrashlytics.getInstance().recordException(e)
                        result = false
                    } finally {
                        recorder?.release()
                    }

                    val end = System.currentTimeMillis()
                    val time = end - start
                    // The elapsed milliseconds are logged whether the probe passed, failed or
                    // finished after the timeout.
                    Analytics.logEvent("r_3_5record_mic_detection_time", RecordTimeBundleAction(time))
                    micAvailable = result
                    withContext(Dispatchers.Main.immediate) {
                        if (countdownJob != null) {
                            countdownJob?.cancel()
                            handle.invoke()
                        }
                    }
                    // Reset only after the main-thread handoff, so a later request can start a
                    // fresh probe.
                    micCheckIdle = true
                }
            } else {
                // A request that arrives while a probe is still running is not queued. It is
                // treated as mic unavailable and logged as a stuck check.
                micAvailable = false
                Analytics.logEvent("dev_on_recorder_audio_check_stuck")
                handle.invoke()
            }
        } else {
            ScreenRecorder.recordingLiveData.value = false
            performActionWithCountdown(context, action, data)
        }
    }

    /**
     * Only a START request with overlay permission can show a countdown. Snapshots, and START
     * without that permission, go straight to doPerformAction. A null settings value or limit
     * counts as 0, which starts at once. For example, a limit of 3 sets the state to Countdown,
     * and the window counts from 3 and then runs doNext.
     */
    fun performActionWithCountdown(context: Context, action: String, data: Intent?) {
        val isServiceStarting = action == "com.synerix.android.screenrecord.action.START"
        if (isServiceStarting) {
            if (context.isGrantOverlayPermission()) {
                val config = ScreenRecorder.controlSettingsLiveData.value
                val countdown = config?.limit ?: 0
                val doNext = {
                    if (isLoggable(Log.DEBUG)) {
                        Log.d(TAG, "FloatControlWindow.onButtonClicked: ${ControlAction.StartRecord}")
                    }
                    doPerformAction(context, action, data)
                }
                if (countdown == 0) doNext.invoke()
                else {
                    try {
                        ScreenRecorder.notifyRecordState(context, RecordState.Countdown)
                        CountdownWin
                            .setupCountdownValue(countdown)
                            .setupFinishAction(doNext)
                            .activate()
                    } catch (e: Exception) {
                        // The failure is only reported. Nothing here runs doNext or moves the
                        // state on from Countdown.
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
                // Without this return, START would reach doPerformAction immediately and then
                // again when the countdown finished.
                return
            }
        }
        doPerformAction(context, action, data)
    }

    fun doPerformAction(context: Context, action: String, data: Intent?) {
        val sdk = Build.VERSION.SDK_INT
        if (isLoggable(Log.DEBUG)) {
            Log.d(TAG, "GrantRecordPermissionActivity.doPerformAction: $action")
        }
        when (action) {
            "com.synerix.android.screenrecord.action.START" -> {
                ScreenRecorder.notifyRecordState(context, RecordState.Start)
                val intent = Intent(context, RecorderService::class.java)
                    .setAction("com.synerix.android.screenrecord.action.START")
                    .putExtra("extra_data", data)
                // From API 26 on, background service starts are restricted, so
                // startForegroundService is used, and it requires the service to enter the
                // foreground soon after.
                if (sdk >= 26) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
                //start loading ad
                with(AdLoadWrapper(context, listOf("recording_video_saved"), listOf(1))) {
                    fetchAdConfig()
                }
            }
            "com.synerix.android.screenrecord.action.TAKE_SNAPSHOT" -> {
                // The snapshot state becomes Paused before the service receives the request.
                // Unlike START, this intent also carries RESULT_OK explicitly.
                ScreenRecorder.notifySnapshotState(RecordEvent.Paused)
                Intent(context, RecorderService::class.java)
                    .setAction("com.synerix.android.screenrecord.action.TAKE_SNAPSHOT")
                    .putExtra("extra_resultCode", Activity.RESULT_OK)
                    .putExtra("extra_data", data)
                    .let {
                        if (sdk >= 26) {
                            context.startForegroundService(it)
                        } else {
                            context.startService(it)
                        }
                    }
            }
            else -> {
                // Any other action string only logs a warning and starts nothing.
                warn("recorder", "unsupported action: $action")
            }
        }
    }
}

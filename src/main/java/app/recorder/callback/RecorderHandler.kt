/*
 * Runs the engine's recording commands on its looper, keyed by what code: 0 starts, 1 pauses, 2
 * resumes, 3 stops normally and 4 stops on error. Each command logs the current state first and,
 * on success, reports the new RecordState through ScreenRecorder. From API 24, pause and resume
 * use MediaRecorder and also signal the renderer. Below that, pause stops without saving and
 * resume starts a new recording.
 */
package app.recorder.callback

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.logging.TagLog
import app.permission.ScreenRecorder
import app.recorder.state.RecordState
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.rating.Analytics
import app.ui.util.isSdkBelow
import unnamed.BundleFromTagSetter

class RecorderHandler(
    screenRecorderThread: Looper, looper: Looper,
    val recorder: MediaRecorderEngine
) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        val curState = ScreenRecorder.recordState
        TagLog.logTagged(
            MediaRecorderEngine.TAG,
            buildString {
                append("recorder-thread handleMessage ")
                append("msg.what:").append(msg.what).append(" ")
                append("curState:").append(curState)
            })
        when (msg.what) {
            0 -> {
                // Below API 24 the URI list is emptied, or created if null, only on this fresh
                // start; the restart in code 2 keeps it.
                if (isSdkBelow(24)) {
                    recorder.outputUris
                        ?.clear() ?: let {
                        recorder.outputUris = mutableListOf()
                    }
                }
                MediaRecorderEngine.startRecording(recorder)
            }
            1 -> {
                // This stays true unless pausing fails or the state is wrong, so a failed pause
                // never reports Pause.
                var shouldNotify = true
                if (Build.VERSION.SDK_INT >= 24) {
                    // Pausing is only accepted from Resume or Recording. Otherwise an
                    // IllegalStateException is recorded to Crashlytics, not thrown.
                    if (curState == RecordState.Resume || curState == RecordState.Recording) {
                        try {
                            recorder.mediaRecorder?.pause()
                            // The renderer gets what code 3 only after MediaRecorder.pause()
                            // returns without throwing.
                            recorder.captureSession?.renderHandler?.sendEmptyMessage(3)
                        } catch (e: Exception) {
                            TagLog.logTagged(MediaRecorderEngine.TAG, "do pause action at: $curState")
                            FirebaseCrashlytics.getInstance().recordException(e)
                            shouldNotify = false
                        }
                    } else {
                        val t = IllegalStateException("receive pause state at: $curState")
                        FirebaseCrashlytics.getInstance().recordException(t)
                        shouldNotify = false
                    }
                } else {
                    // Below API 24, Pause is still reported even though the recording was stopped.
                    Analytics.logEvent("dev_record_service_stop", BundleFromTagSetter.PAUSE_CMD_IMPL)
                    // pausing needs API 24, so the recording is stopped instead
                    MediaRecorderEngine.stopRecording(recorder, saveOutput = false)
                }
                if (shouldNotify) {
                    ScreenRecorder.notifyRecordState(recorder.context, RecordState.Pause)
                }
            }
            2 -> {
                var shouldNotify = true
                if (Build.VERSION.SDK_INT >= 24) {
                    // Resuming is only accepted from Pause, and any other state is recorded as an
                    // IllegalStateException.
                    if (ScreenRecorder.recordState == RecordState.Pause) {
                        try {
                            recorder.mediaRecorder?.resume()
                            recorder.captureSession?.renderHandler?.sendEmptyMessage(4)
                        } catch (e: Exception) {
                            TagLog.logTagged(MediaRecorderEngine.TAG, "do resume action at: ${ScreenRecorder.recordState}")
                            FirebaseCrashlytics.getInstance().recordException(e)
                            shouldNotify = false
                        }
                    } else {
                        val t = IllegalStateException("receive resume state at: ${ScreenRecorder.recordState}")
                        FirebaseCrashlytics.getInstance().recordException(t)
                        shouldNotify = false
                    }
                } else {
                    // resuming needs API 24, so the recording is started again
                    MediaRecorderEngine.startRecording(recorder)
                }
                if (shouldNotify) {
                    ScreenRecorder.notifyRecordState(recorder.context, RecordState.Resume)
                    // Resume is reported at once, and Recording is reported 200 ms later only if
                    // the state is still Resume. A pause within those 200 ms keeps Recording from
                    // being reported.
                    postDelayed({
                        if (ScreenRecorder.recordState == RecordState.Resume) {
                            ScreenRecorder.notifyRecordState(recorder.context, RecordState.Recording)
                        }
                    }, 200)
                }
            }
            3 -> {
                // pausedLiveData is true only for the size-limit stop. A duration stop or a bare
                // what code 3 sets it to false.
                ScreenRecorder.pausedLiveData.value = "reachMaxFileSize" == msg.obj
                if ("reachMaxFileSize" == msg.obj) {
                    Analytics.logEvent(
                        "r_3_5record_result_show_nospace",  // 录制结果页展示
                        {
                            // The size is logged in whole megabytes, so a maxFileSize of
                            // 921,600,000 logs 921.
                            putInt("size", recorder.maxFileSize / 1000000)
                        })
                }
                // Below API 24 a paused recording is already stopped, so the recorder is not
                // stopped again.
                if (Build.VERSION.SDK_INT < 24 && ScreenRecorder.recordState == RecordState.Pause) {
                    MediaRecorderEngine.stopRecording(recorder, stopRecorder = false)
                } else {
                    MediaRecorderEngine.stopRecording(recorder)
                }
                Analytics.logEvent("dev_record_service_stop", BundleFromTagSetter.STOP_CMD)
                // Every code 3 path, whether from the size limit or not, ends in RecordState.End.
                ScreenRecorder.notifyRecordState(recorder.context, RecordState.End)
            }
            4 -> {
                // Code 4 stops with the default arguments and reports Error instead of End.
                MediaRecorderEngine.stopRecording(recorder)
                Analytics.logEvent("dev_record_service_stop", BundleFromTagSetter.RECORD_ERROR)
                ScreenRecorder.notifyRecordState(recorder.context, RecordState.Error)
            }
        }
    }
}

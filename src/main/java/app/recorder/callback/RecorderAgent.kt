/*
 * A singleton that handles the end of a recording and stops the active recorder on request. The
 * context field must be set before onFinishRecord runs, because that method dereferences it with
 * !!. onFinishRecord first clears recorder. It then either deletes a cancelled or too-small file
 * and opens the error screen, or hands the file to the media scanner and repository, increments
 * the record count, opens the preview screen, posts an action event and logs analytics.
 */
package app.recorder.callback

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import app.event.ActionRequest
import app.event.AppPrefs
import app.event.EventBus
import app.event.PermissionState
import app.logging.TagLog
import app.media.ContentDeleter
import media.MediaRepository
import app.permission.ScreenRecorder
import app.permission.hasRecordAudioPermission
import app.rating.Analytics.logEvent
import app.recorder.config.DefaultRecordConfig
import app.recorder.config.VideoSizeCalculator
import app.recorder.floating.FloatManager
import app.recorder.util.screenOrientation
import app.ui.events.ContentEvent
import com.synerix.android.lib.recorder.ui.glance.VideoGlanceActivity
import com.synerix.android.lib.recorder.ui.other.RecorderErrorActivity
import app.rating.AppUtils

object RecorderAgent : RecordFinishListener {

    /**
     * This is shared mutable state, read by onFinishRecord and by the analytics lambdas it passes
     * to logEvent.
     */
    var context: Context? = null
    /**
     * onFinishRecord sets this to null, so a later stopRecording call finds no recorder and logs
     * the illegal-stop event.
     */
    var recorder: RecorderEngine? = null

    override fun onFinishRecord(videoUri: Uri, cancelled: Boolean) {
        recorder = null
        // A cancelled recording or a file that is too small is treated as a failure: the file is
        // deleted, the error screen is shown, and the method returns early. The context must
        // be non-null here, or this line throws.
        if (cancelled || !(AppUtils.isMediaLargeEnough(context!!, videoUri))) {
            TagLog.logTaggedLazy("RecorderAgent") { "method->onFinishRecord uri is invalid" }
            ContentDeleter.delete(context!!, videoUri)
            context?.run {
                startActivity(Intent(this, RecorderErrorActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                })
            }
            logEvent("r_3_3record_Interrupt") {
                putString("from", ScreenRecorder.lastTag)
                putString("reason", "UriInValid")
            }
            return
        }
        // Asks the system media scanner to index the new file so that media queries can find it.
        context!!.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, videoUri
            )
        )
        MediaRepository.writer.onFileChanged(context!!, videoUri, false)
        AppPrefs.incrementRecordTimes()
        // This is written inside the intent builder below and then sent as an extra to the preview
        // screen.
        var isAudioNormal = false
        context?.run {
            startActivity(Intent(this, VideoGlanceActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                putExtra("record_video_path", videoUri)

                // Falls back to DefaultRecordConfig when no configuration has been published yet.
                val config = ScreenRecorder.currConfig.value ?: DefaultRecordConfig()
                // This shadows the run receiver so that the null check reads the agent's own
                // field.
                val context = this@RecorderAgent.context
                if (context != null) {
                    // Audio counts as normal only if audio is enabled in the config, the
                    // permission is granted and recordingLiveData holds false. A null value in
                    // recordingLiveData makes !! throw.
                    isAudioNormal = if (config.isAudioEnabled && context.hasRecordAudioPermission()) {
                        ScreenRecorder.recordingLiveData.value!!.not()
                    } else {
                        false
                    }
                } else {
                    isAudioNormal = recorder?.isAvailable()?.not() ?: false
                }
                putExtra("record_video_audio_normal", isAudioNormal)
            })
        }
        // Posts a one-shot Add request for the recorder channel on the shared event bus.
        EventBus.actionEvents.postValue(
            ContentEvent(
                ActionRequest(
                    PermissionState.Add,
                    "video_action_recorder_channel"
                )
            )
        )
        logEvent("r_3_4record_createvideo_succ") {
            putString("from", ScreenRecorder.lastTag)
            val config = ScreenRecorder.currConfig.value ?: DefaultRecordConfig()
            val (w, h) = VideoSizeCalculator.computeVideoSize(context!!, config)
            // Width greater than height is logged as landscape. A square size such as 1080x1080 is
            // logged as portrait.
            if (w > h) {
                putString("orientation", "landscape")
            } else {
                putString("orientation", "portrait")
            }
            // Logs the bitrate enum's constant name as the quality.
            putString("quality", config.bitrate.name)
        }
    }

    fun stopRecording() {
        // When recorder is null, for example after onFinishRecord has cleared it, stop is skipped
        // and an illegal-stop event is logged instead. The stop event below is logged either way.
        recorder?.stop() ?: logEvent("dev_illegal_recorder_stop") {
            putString("from", ScreenRecorder.lastTag)
        }
        logEvent("r_3_3record_stop") {
            putString("from", ScreenRecorder.lastTag)
            // A null appContext makes the orientation null, and that case is logged as portrait.
            val orientation = FloatManager.appContext?.screenOrientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                putString("orientation", "landscape")
            } else {
                putString("orientation", "portrait")
            }
        }
    }
}

/*
 * On a MediaRecorder error, logs both codes and sends a stop event carrying the what code and the
 * device brand, model and SDK level. It then stops the engine's recording and reports
 * RecordState.Error.
 */
package app.recorder.callback

import android.media.MediaRecorder
import android.os.Build
import app.logging.TagLog
import app.permission.ScreenRecorder
import app.recorder.state.RecordState
import app.rating.Analytics

class ErrorListener(
    val recorder: MediaRecorderEngine
) : MediaRecorder.OnErrorListener {
    override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {
        TagLog.logTagged(MediaRecorderEngine.TAG, "mediaRecorder.OnErrorListener -> onError : what: $what extra: $extra")
        Analytics.logEvent("dev_record_service_stop") {
            putString("from", "mediaRecorder-on-error")
            putString("error_code", "what:$what")
            putString("mobile_info", "${Build.BRAND}_${Build.MODEL}_${Build.VERSION.SDK_INT}")
        }
        MediaRecorderEngine.stopRecording(recorder)
        // The Error state is reported only after stopRecording has returned.
        ScreenRecorder.notifyRecordState(recorder.context, RecordState.Error)
    }
}

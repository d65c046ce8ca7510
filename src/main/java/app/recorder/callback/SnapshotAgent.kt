/*
 * Process-wide holder for one snapshot's context, capture session and background handler thread.
 * release() tears them all down, and it releases the screen projection only when no recording
 * still uses it.
 */
package app.recorder.callback

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import app.permission.ScreenRecorder
import app.permission.isRecording
import app.recorder.capture.SnapshotCapture

object SnapshotAgent {
    var context: Context? = null

    var captureService: SnapshotCapture? = null

    @Volatile
    var handler: Handler? = null

    var handlerThread: HandlerThread? = null

    fun release() {
        captureService?.also {
            with(it) {
                // The listener is detached before closing, so no image callback can reach a closed
                // reader.
                imageReader?.let { it.setOnImageAvailableListener(null, null) }
                imageReader?.close()
                imageReader = null
                virtualDisplay?.release()
                virtualDisplay = null
                listener = null
            }
        }
        captureService = null

        // A null token removes every pending callback and message before the thread quits.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        handlerThread?.quit()
        handlerThread = null
        // The projection is shared with recording, so it stays alive while recording is active.
        if (!ScreenRecorder.recordState.isRecording()) {
            ScreenRecorder.releaseProjection()
        }
    }
}

/*
 * Starts a screenshot on what code 10 and ignores other codes. It reuses or creates the agent's
 * SnapshotCapture, clears its capturing flag and sets up its image reader on this handler. A
 * NullPointerException or SecurityException drops the projection and retries once if a new session
 * can be made from the saved intent. Any other failure, or a second failure, reports an
 * unsuccessful snapshot and shows a toast.
 */
package app.recorder.callback

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast
import app.permission.ScreenRecorder
import app.recorder.capture.SnapshotCapture
import app.recorder.state.RecordEvent
import com.xuq.recorder.R

class ScreenshotHandler(
    screenRecorderThread: Looper?, looper: Looper?,
    val host: SnapshotAgent
) : Handler(looper!!) {
    override fun handleMessage(msg: Message) {
        if (msg.what == 10) {
            var srv = host.captureService
            if (null == srv) {
                srv = SnapshotCapture()
                host.captureService = srv
            }
            srv.capturing.set(false)
            val callback = SnapshotCallback(host)
            // The loop makes two passes at most. A continue on the last pass leaves the loop and
            // falls through to the failure report.
            for (retryCount in 2 downTo 1) {
                try {
                    srv.initImageReader(
                        host.context!!,
                        this,
                        ScreenRecorder.projectionSession?.projection!!,
                        ScreenRecorder.recordingStatusCacheLiveData.value!!,
                        callback
                    )
                    return
                } catch (throwable: Throwable) {
                    // A null projection or a null cached status fails its !! with a
                    // NullPointerException and takes this retry path.
                    if (throwable is NullPointerException || throwable is SecurityException) {
                        // drop the current projection and retry once a new one could be created
                        ScreenRecorder.releaseProjection()
                        if (ScreenRecorder.createProjectionSession(
                                host.context, ScreenRecorder.projectionIntent
                            )
                        ) {
                            continue
                        }
                    }
                    break
                }
            }
            ScreenRecorder.notifySnapshotState(RecordEvent.End(isSuccess = false))
            Toast.makeText(host.context!!, R.string.fail_to_take_screenshot, Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Handles the end of a snapshot capture. On success it opens a glance activity with the saved Uri,
 * reports a successful End event and releases the agent. On failure it only reports a failed End
 * event.
 */
package app.recorder.callback

import android.content.Intent
import android.net.Uri
import android.util.Log
import app.permission.ScreenRecorder
import app.rating.isLoggable
import app.recorder.capture.SnapshotCapture
import app.recorder.state.RecordEvent
import com.synerix.android.lib.recorder.ui.glance.SnapshotGlanceActivity

class SnapshotCallback(val agent: SnapshotAgent) : SnapshotCapture.SnapshotListener {
    override fun onSaved(picPath: Uri) {
        val loggable = isLoggable(Log.WARN)
        if (loggable) {
            Log.w("SnapshotAgent", "RecorderService.onSnapshotCaptured: ")
        }
        // Detaching first keeps any further capture callback from reaching this object during
        // teardown.
        agent.captureService?.listener = null
        if (loggable) {
            Log.w("SnapshotAgent", "SnapshotService.showSnapshotGlance: $picPath")
        }
        val ctx = agent.context
        if (ctx != null) {
            val intent = Intent(ctx, SnapshotGlanceActivity::class.java).also {
                // Needed because the held context need not be an Activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.putExtra("snapshot_path", picPath)
            }
            ctx.startActivity(intent)
        }
        ScreenRecorder.notifySnapshotState(RecordEvent.End(true, picPath))
        // Runs last because it nulls captureService and may end the projection.
        agent.release()
    }

    override fun onFailure() {
        if (isLoggable(Log.WARN)) {
            Log.w("SnapshotAgent", "RecorderService.onSnapshotCaptureFailed: ")
        }
        ScreenRecorder.notifySnapshotState(RecordEvent.End(false))
    }
}

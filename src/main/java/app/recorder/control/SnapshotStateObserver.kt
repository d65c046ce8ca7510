package app.recorder.control

import android.util.Log
import app.rating.isLoggable
import app.recorder.state.SnapshotState
import f0.s.t

/**
 * Logs each snapshot state change and does nothing else.
 */
object SnapshotStateObserver : t<SnapshotState> {
    override fun d(t: SnapshotState?) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(ShakeStopController.TAG, "observe snapshot state: $t")
        }
    }
}

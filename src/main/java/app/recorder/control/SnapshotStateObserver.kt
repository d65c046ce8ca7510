package app.recorder.control

import android.util.Log
import app.rating.isLoggable
import app.recorder.state.RecordEvent
import f0.s.t

/**
 * Logs each snapshot state change and does nothing else.
 */
object SnapshotStateObserver : t<RecordEvent> {
    override fun d(t: RecordEvent?) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(ShakeStopController.TAG, "observe snapshot state: $t")
        }
    }
}

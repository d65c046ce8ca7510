package app.recorder.control

import android.util.Log
import app.rating.isLoggable
import app.recorder.state.RecordState
import f0.s.t

/**
 * Logs each recorder state change and takes no other action.
 */
object RecorderStateObserver : t<RecordState> {
    override fun d(t: RecordState?) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(ShakeStopController.TAG, "observe screen recorder state: $t")
        }
    }
}

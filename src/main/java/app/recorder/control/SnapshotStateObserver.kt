package app.recorder.control

import android.util.Log
import app.rating.isLoggable
import app.recorder.state.SnapshotState
import androidx.lifecycle.Observer

/**
 * Logs each snapshot state change and does nothing else.
 */
object SnapshotStateObserver : Observer<SnapshotState> {
    override fun onChanged(t: SnapshotState?) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(ShakeStopController.TAG, "observe snapshot state: $t")
        }
    }
}

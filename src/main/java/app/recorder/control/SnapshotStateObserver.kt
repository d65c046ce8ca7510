/*
 * Logs each snapshot event at debug level; attached with observeForever whenever a snapshot is
 * taken.
 */
package app.recorder.control

import android.util.Log
import app.rating.isLoggable
import app.recorder.state.RecordEvent
import androidx.lifecycle.Observer

object SnapshotStateObserver : Observer<RecordEvent> {
    override fun onChanged(t: RecordEvent?) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(ShakeStopController.TAG, "observe snapshot state: $t")
        }
    }
}

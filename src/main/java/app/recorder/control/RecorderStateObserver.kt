/*
 * Logs each screen-recorder state change at debug level; attached with observeForever when
 * recording starts.
 */
package app.recorder.control

import android.util.Log
import app.rating.isLoggable
import app.recorder.state.RecordState
import androidx.lifecycle.Observer

object RecorderStateObserver : Observer<RecordState> {
    override fun onChanged(t: RecordState?) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(ShakeStopController.TAG, "observe screen recorder state: $t")
        }
    }
}

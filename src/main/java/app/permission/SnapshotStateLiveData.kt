/*
 * Mirrors each non-null snapshot event into ScreenRecorder.snapshotState before publishing.
 * setValue posts when off the main looper, while setSnapshotState sets directly and so needs the
 * main thread.
 */
package app.permission

import androidx.lifecycle.MutableLiveData
import app.recorder.state.RecordEvent

class SnapshotStateLiveData : MutableLiveData<RecordEvent>() {

    override fun setValue(value: RecordEvent?) {
        if (value != null) {
            ScreenRecorder.snapshotState = value
        }
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) super.postValue(value) else super.setValue(value)
    }

    fun setSnapshotState(snapshotState: RecordEvent) {
        ScreenRecorder.snapshotState = snapshotState
        super.setValue(snapshotState)
    }
}

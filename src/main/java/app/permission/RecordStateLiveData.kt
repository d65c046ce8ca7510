/*
 * Mirrors each non-null record state into ScreenRecorder.recordState before publishing it, and
 * posts instead of sets when called off the main looper.
 */
package app.permission

import androidx.lifecycle.MutableLiveData
import app.recorder.state.RecordState

class RecordStateLiveData : MutableLiveData<RecordState>() {

    override fun setValue(value: RecordState?) {
        if (value != null) {
            ScreenRecorder.recordState = value
        }
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) super.postValue(value) else super.setValue(value)
    }

    /**
     * Skips the looper check, so it must run on the main thread.
     */
    fun setRecordState(recordState: RecordState) {
        ScreenRecorder.recordState = recordState
        super.setValue(recordState)
    }
}

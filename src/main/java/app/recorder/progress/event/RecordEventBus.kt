/*
 * Publishes each recorder command with its source string on one shared LiveData.
 */
package app.recorder.progress.event

import androidx.lifecycle.MutableLiveData
import app.ui.events.ContentEvent

object RecordEventBus {
    var events = MutableLiveData<ContentEvent<Pair<RecordEvent, String>>>()

    /**
     * LiveData value is set directly, so callers must be on the main thread.
     */
    @JvmStatic
    fun post(event: RecordEvent, from: String) {
        events.value = ContentEvent(Pair(event, from))
    }
}

/*
 * Suspends for 400 ms, then posts a TakeSnapShot event to RecordEventBus with the source
 * "notification".
 */
package app.recorder.notification

import app.recorder.progress.event.RecordEvent
import app.recorder.progress.event.RecordEventBus
import kotlinx.coroutines.delay

class SnapshotDelayTask {
    suspend fun snapshotAfterDelay() {
        delay(400)
        RecordEventBus.post(RecordEvent.TakeSnapShot, "notification")
    }
}

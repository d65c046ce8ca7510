/*
 * Events observed through takeSnapshot's LiveData; only End carries data, a mutable success flag
 * and image Uri.
 */
package app.recorder.state

import android.net.Uri

sealed class RecordEvent {
    object Grant : RecordEvent()
    object Countdown : RecordEvent()
    object Recording : RecordEvent()
    object Paused : RecordEvent()
    data class End(
        var isSuccess: Boolean = false,
        var picUri: Uri? = null
    ) : RecordEvent()
}

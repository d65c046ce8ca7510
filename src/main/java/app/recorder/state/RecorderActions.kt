/*
 * Commands for driving the recorder. Start and snapshot return LiveData to observe, while stop,
 * pause, resume and exit take only a Context and return nothing.
 */
package app.recorder.state

import android.content.Context
import androidx.lifecycle.LiveData

interface RecorderActions {
    fun startRecording(
        context: Context,
        config: RecordConfig,
        path: PathResolver,
    ): LiveData<RecordState>

    fun stopRecording(context: Context)

    fun pauseRecording(context: Context)

    fun resumeRecording(context: Context)

    fun takeSnapshot(
        context: Context,
        path: PathResolver
    ): LiveData<RecordEvent>

    fun exitService(context: Context)
}

/*
 * Holds a screen projection with its context; release stops it and sets it to null, so a second
 * call does nothing.
 */
package app.recorder.capture

import android.content.Context
import android.media.projection.MediaProjection
import app.recorder.state.ProjectionSession

class ProjectionHolder(
    override var projection: MediaProjection?,
    override val context: Context
) : ProjectionSession {
    override fun release() {
        projection?.stop()
        projection = null
    }
}

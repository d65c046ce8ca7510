/*
 * Exposes a possibly null screen projection, its context, and release.
 */
package app.recorder.state

import android.content.Context
import android.media.projection.MediaProjection

interface ProjectionSession {
    val projection: MediaProjection?
    val context: Context
    fun release()
}

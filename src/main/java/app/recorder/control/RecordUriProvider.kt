/*
 * Creates the storage entry for each recorded segment and returns its URI, inserting a pending mp4
 * record into the movies directory.
 */
package app.recorder.control

import android.net.Uri
import app.main.RecorderApp
import media.MediaRepository
import media.save.MediaRecord.MediaRecordBuilder
import app.recorder.state.PathResolver
import app.util.Utils

class RecordUriProvider : PathResolver {
    override fun resolveUri(path: String?): Uri {
        val lastTag = RecorderApp.instance
        // Each recorded segment gets an increasing number appended to its name
        val name = path?.run {
            // With path rec and shakeCount 0, names run rec1, rec2 and so on; a null path yields a
            // null name.
            Utils.newBuilderWith(path).append(++ShakeStopController.shakeCount).toString()
        }
        return MediaRepository.insert(MediaRecordBuilder().apply {
            context(lastTag)
            pending(true)
            displayName(ShakeStopController.generateMediaName(name, "mp4"))
            folder("screenRecorder0")
            directory(MediaDirectories.moviesDir)
        }.build())
    }
}

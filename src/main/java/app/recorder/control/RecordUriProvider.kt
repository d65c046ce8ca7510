package app.recorder.control

import android.net.Uri
import app.main.MediaOwner
import app.media.MediaRepository
import app.media.model.builder.MediaRecordBuilder
import app.recorder.state.PathResolver
import app.util.Utils

/**
 * Creates a pending media entry in the movies directory for each recording segment.
 */
class RecordUriProvider : PathResolver {
    override fun resolveUri(path: String?): Uri {
        val lastTag = MediaOwner.current()
        // Each recorded segment gets an increasing number appended to its name
        val name = path?.run {
            Utils.newBuilderWith(path).append(++ShakeStopController.shakeCount).toString()
        }
        return MediaRepository.insert(MediaRecordBuilder().apply {
            setOwner(lastTag)
            // The entry is inserted as pending.
            this.isPending = true
            setDisplayName(ShakeStopController.generateMediaName(name, "mp4"))
            setSource("screenRecorder0")
            setDirectory(MediaDirectories.moviesDir)
        }.build())
    }
}

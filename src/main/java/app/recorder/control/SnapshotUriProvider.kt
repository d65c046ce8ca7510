/*
 * Creates a new media entry for a screenshot and returns its uri. The entry gets a timestamped
 * .jpg name in the Pictures directory under folder "screenRecorder0" and is inserted through
 * MediaRepository. The path argument is ignored.
 */
package app.recorder.control

import android.net.Uri
import app.main.RecorderApp
import app.recorder.state.PathResolver
import media.MediaRepository
import media.save.MediaRecord.MediaRecordBuilder

class SnapshotUriProvider : PathResolver {
    override fun resolveUri(path: String?): Uri {
        val info = RecorderApp.instance
        val mediaRecord = MediaRecordBuilder()
        mediaRecord.context(info)
        mediaRecord.displayName(ShakeStopController.generateMediaName(null, "jpg"))
        mediaRecord.folder("screenRecorder0")
        mediaRecord.directory(MediaDirectories.picturesDir)
        return MediaRepository.insert(mediaRecord.build())
    }
}

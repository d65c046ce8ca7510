package app.recorder.control

import android.net.Uri
import app.main.MediaOwner
import app.recorder.state.PathResolver
import media.MediaRepository
import media.record.builder.MediaRecordBuilder

class SnapshotUriProvider : PathResolver {
    /**
     * Ignores the path argument and inserts a new JPG record with a timestamped name into
     * Pictures.
     */
    override fun resolveUri(path: String?): Uri {
        val info = MediaOwner.current()
        val mediaRecord = MediaRecordBuilder()
        mediaRecord.append(info)
        mediaRecord.path(ShakeStopController.generateMediaName(null, "jpg"))
        mediaRecord.scanTag("screenRecorder0")
        mediaRecord.directory(MediaDirectories.picturesDir)
        return MediaRepository.insertMediaRecord(mediaRecord.build())
    }
}

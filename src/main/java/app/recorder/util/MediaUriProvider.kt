/*
 * Implements PathResolver by building a MediaRecord in the movies directory under the
 * screenRecorder0 folder, inserting it through MediaRepository and returning the resulting Uri.
 */
package app.recorder.util

import android.content.Context
import android.net.Uri
import media.MediaRepository
import media.save.MediaRecord
import app.recorder.control.MediaDirectories
import app.recorder.state.PathResolver
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MediaUriProvider(
    val context: Context,
    val extension: String,
) : PathResolver {

    override fun resolveUri(name: String?): Uri {
        val media = MediaRecord.MediaRecordBuilder().run {
            context(context)
            // A name "clip" with extension "mp4" gives clip.mp4. A null name gives a
            // yyyyMMdd_HHmmss timestamp, where the extension is spliced into the pattern as quoted
            // literal text and Locale.US keeps the digits ASCII.
            displayName(name?.let { "$it.${extension}" } ?: (SimpleDateFormat("yyyyMMdd_HHmmss'.${extension}'", Locale.US).format(Date())))
            folder("screenRecorder0")
            directory(MediaDirectories.moviesDir).build()
        }
        return MediaRepository.insert(media)
    }
}

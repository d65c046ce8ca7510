/*
 * Declares the storage operations the repository calls on its media backend. It also shares two
 * metadata helpers for subclasses that read video files.
 */
package media.storage.local

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import media.model.MediaImage
import media.model.MediaVideo
import media.save.MediaRecord

/** Where the app's media live: MediaStore (Android 10+) or plain files (MediaOperateImpl). */
abstract class MediaOperateBase {
    abstract fun createOutputUri(saveOptions: MediaRecord): Uri?
    abstract fun listImages(context: Context, publicDir: String, relativePath: String): List<MediaImage>
    abstract fun renameMedia(context: Context, fileUri: Uri, name: String): Boolean
    abstract fun listVideos(context: Context, publicDir: String, relativePath: String): List<MediaVideo>

    /** Called when the entry is complete (flag false: no longer pending). */
    abstract fun onFileChanged(context: Context, uri: Uri, flag: Boolean)

    /**
     * 0 when the duration is missing or not a number.
     */
    protected fun extractDuration(retriever: MediaMetadataRetriever): Long =
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L

    /**
     * Width and height joined with an "x", as in "1920x1080".
     */
    protected fun extractResolution(retriever: MediaMetadataRetriever): String =
        "${retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)}x" +
            "${retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)}"
}

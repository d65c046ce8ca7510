/*
 * Creates, renames and lists media files under a public external-storage directory, working with
 * plain File paths and file Uris. createOutputUri builds the target directory from a MediaRecord,
 * creates an empty file and returns its Uri, while renameMedia renames a file and keeps its
 * extension. listImages and listVideos scan one directory through FileFilters that classify each
 * path with MediaTypes. The video filter also checks that a file opens with a positive size, and
 * listVideos reads duration and resolution through one shared MediaMetadataRetriever that is
 * released after the scan.
 */
package media.storage.local

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.core.net.toFile
import app.logging.TagLog
import app.ui.util.isBelowAndroid10
import media.save.MediaRecord
import media.type.MediaTypes
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.FileFilter
import java.io.FileNotFoundException
import media.model.MediaImage
import media.model.MediaVideo

class MediaOperateImpl : MediaOperateBase() {

    override fun createOutputUri(saveOptions: MediaRecord): Uri? {
        val dir = Environment.getExternalStoragePublicDirectory(saveOptions.publicDir)
        val outputDir = File(dir, saveOptions.relativePath)
        // If the directory is missing and mkdirs fails, the failure is only logged and sent to
        // Crashlytics, and execution continues; any exception from createNewFile below then makes
        // the method return null.
        if (!outputDir.exists() && !outputDir.mkdirs()) {
            val parentExist = outputDir.parentFile?.exists() ?: false
            val parentPath = outputDir.parent ?: ""
            TagLog.logTagged("MediaOperateBaseImpl", "parentExist:$parentExist,parentPath: $parentPath")
            //创建目录失败
            val exception = Exception("fail to create parent file")
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
        return try {
            val file = File(outputDir, saveOptions.fileName)
            // A file that already exists under this name is left untouched, and its Uri is
            // returned as is.
            if (!file.exists()) {
                file.createNewFile()
            }
            Uri.fromFile(file)
        } catch (e: Exception) {
            null
        }
    }

    override fun listImages(context: Context, publicDir: String, relativePath: String): List<MediaImage> {
        val duplicates = mutableListOf<MediaImage>()
        val dir = Environment.getExternalStoragePublicDirectory(publicDir)
        val targetDir = File(dir, relativePath)
        val directoryPath = targetDir.path
        val directory = File(directoryPath)
        // A missing directory gives an empty list rather than an error, and a null from listFiles
        // is also treated as empty.
        if (directory.exists()) {
            Log.d("MediaOperateBaseImpl", "getAllImages: folder exist ")
            val imageList = directory.listFiles(ImageFileFilter)?.map { file ->
                val displayName = file.name
                // The id is the hash of the full path, so the same file gets the same id on every
                // call.
                val id = file.path.hashCode().toLong()
                val uri = Uri.fromFile(file)
                val lastModified = file.lastModified()
                MediaImage(id, uri, lastModified, displayName)
            } ?: mutableListOf()
            duplicates.addAll(imageList)
        }
        return duplicates
    }

    override fun renameMedia(context: Context, fileUri: Uri, name: String): Boolean {
        val file = fileUri.toFile()
        val parent = file.parent
        // The extension is the text after the last dot. For a name with no dot it is "", so
        // renaming "clip" to "a" gives "a.".
        val extension = file.name.substringAfterLast('.', "")
        val newName = "$name.$extension"
        return file.renameTo(File(parent, newName))
    }

    override fun listVideos(context: Context, publicDir: String, relativePath: String): List<MediaVideo> {
        val duplicates = mutableListOf<MediaVideo>()
        val dir = Environment.getExternalStoragePublicDirectory(publicDir)
        val targetDir = File(dir, relativePath)
        val targetPath = targetDir.path
        val directory = File(targetPath)
        if (directory.exists()) {
            // One retriever is reused for every file and released only after the whole directory
            // has been processed.
            val media = MediaMetadataRetriever()
            directory.listFiles(VideoFileFilter(directory, this, context))?.map { file ->
                try {
                    val displayName = file.name
                    val uri = Uri.fromFile(file)
                    media.setDataSource(context, uri)
                    // Unlike listImages, this id hashes only the display name, not the full path.
                    val id = displayName.hashCode().toLong()
                    val size = file.length()
                    val lastModified = file.lastModified()
                    val duration = extractDuration(media)
                    val resolution = extractResolution(media)
                    val mediaVideo = MediaVideo(id, uri, size, lastModified, displayName, duration, resolution)
                    return@map mediaVideo
                } catch (e: Exception) {
                    // unreadable videos are skipped
                }
                // A null marks a file whose metadata could not be read, and the forEach below
                // drops it.
                return@map null
            }?.forEach { mediaVideo ->
                if (mediaVideo != null) {
                    duplicates.add(mediaVideo)
                }
            }
            media.release()
        }
        return duplicates
    }

    override fun onFileChanged(context: Context, uri: Uri, flag: Boolean) {
        //no impl
    }

    object ImageFileFilter : FileFilter {
        override fun accept(file: File): Boolean {
            val mediaInfo = MediaTypes.getMediaInfo(file.path)
            return mediaInfo != null && MediaTypes.isImageType(mediaInfo.type)
        }
    }

    /**
     * The filter holds the context so that the readability check can reach the content resolver.
     */
    class VideoFileFilter(file: File, operate: MediaOperateImpl, private val context: Context) : FileFilter {

        override fun accept(file: File): Boolean {
            val mediaInfo = MediaTypes.getMediaInfo(file.path)
            // Only files that MediaTypes classifies as video reach the readability check, which
            // may open the file.
            if (mediaInfo != null && MediaTypes.isVideoType(mediaInfo.type)) {
                return isVideoReadable(file.path)
            }
            return false
        }

        private fun isVideoReadable(path: String): Boolean {
            // Below Android 10 a file counts as readable when it exists and has a nonzero length;
            // otherwise it is opened through the content resolver.
            return if (isBelowAndroid10()) {
                val targetFile = File(path)
                targetFile.exists() && targetFile.length() > 0
            } else {
                var afd: AssetFileDescriptor? = null
                try {
                    // The raw file path is turned into a file Uri for the content resolver;
                    // FileNotFoundException from that open is treated as
                    // unreadable.
                    val uri = Uri.fromFile(File(path))
                    afd = context.contentResolver.openAssetFileDescriptor(uri, "r")
                    if (afd == null) {
                        return false
                    }
                    val fileSize: Long
                    afd.run {
                        val len = length
                        // When the descriptor reports UNKNOWN_LENGTH, the size is taken from
                        // the statSize of its underlying ParcelFileDescriptor; a negative size
                        // makes the video count as unreadable.
                        fileSize = if (len == AssetFileDescriptor.UNKNOWN_LENGTH) {
                            parcelFileDescriptor.statSize
                        } else {
                            len
                        }
                    }
                    afd.close()
                    // For example, a zero-byte file reports a size of 0 and is rejected.
                    return fileSize > 0
                } catch (e: FileNotFoundException) {
                    // Only FileNotFoundException is caught here. Any other exception leaves
                    // accept, and because listFiles runs outside the per-file try in listVideos,
                    // it leaves listVideos as well.
                    return false
                } finally {
                    afd?.close()
                }
            }
        }
    }
}

/*
 * Routes saving, listing and renaming of the app's media to one storage backend chosen from the
 * Android version. It also queries the device's music straight from MediaStore.
 */
package media

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import app.ui.util.isBelowAndroid10
import media.model.MediaMusic
import media.save.MediaRecord
import media.storage.MediaStoreOperate
import media.storage.local.MediaOperateBase
import media.storage.local.MediaOperateImpl

/** The app's videos, screenshots and music: MediaStore from Android 10, public folders below. */
object MediaRepository {
    /**
     * Chosen when the object is first used and kept for the rest of the process.
     */
    val writer: MediaOperateBase = if (isBelowAndroid10()) MediaOperateImpl() else MediaStoreOperate()

    /**
     * Throws when the backend cannot create the entry.
     */
    fun insert(record: MediaRecord): Uri = writer.createOutputUri(record)!!

    fun fetchVideos(context: Context, publicDir: String, folder: String) = writer.listVideos(context, publicDir, folder)

    fun fetchImages(context: Context, publicDir: String, folder: String) = writer.listImages(context, publicDir, folder)

    fun rename(context: Context, uri: Uri, name: String) = writer.renameMedia(context, uri, name)

    /** All music on the device. */
    fun getAllMusic(context: Context): List<MediaMusic> {
        val audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val result = mutableListOf<MediaMusic>()
        // Only rows flagged as music are read, and each row's content URI is built from its _ID.
        // DATE_ADDED is in seconds and is stored in milliseconds.
        context.contentResolver.query(
            audio, arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA),
            "${MediaStore.Audio.Media.IS_MUSIC} != 0", null, null
        )?.use { c ->
            while (c.moveToNext()) result += MediaMusic(c.getLong(0), ContentUris.withAppendedId(audio, c.getLong(0)),
                c.getLong(1), c.getLong(2) * 1000, c.getString(3), c.getLong(4), c.getString(5), null)
        }
        return result
    }
}

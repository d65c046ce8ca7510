/*
 * Stores and finds the app's media as MediaStore rows whose RELATIVE_PATH is
 * "<publicDir>/<folder>/", so a listing matches exactly the folder that creation wrote to.
 * createOutputUri inserts a row, pending if requested, and onFileChanged later sets or clears
 * IS_PENDING. Both list methods go through one query helper that selects a single folder and maps
 * each row with a lambda.
 */
package media.storage

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.MediaStore.MediaColumns
import app.rating.AppUtils
import media.model.MediaImage
import media.model.MediaVideo
import media.save.MediaRecord
import media.storage.local.MediaOperateBase

/** The app's media as MediaStore entries under RELATIVE_PATH "<publicDir>/<folder>/" (Android 10+). */
class MediaStoreOperate : MediaOperateBase() {

    override fun createOutputUri(saveOptions: MediaRecord): Uri? {
        val values = ContentValues().apply {
            put(MediaColumns.DISPLAY_NAME, saveOptions.fileName)
            // A publicDir of "Movies" and a folder of "Rec" give "Movies/Rec/"; the trailing slash
            // must match the string the list queries use.
            put(MediaColumns.RELATIVE_PATH, "${saveOptions.publicDir}/${saveOptions.relativePath}/")
            put(MediaColumns.IS_PENDING, if (saveOptions.isPending) 1 else 0)
        }
        // Only the Pictures directory goes to the images collection; any other directory is stored
        // as video.
        val collection = if (saveOptions.publicDir == Environment.DIRECTORY_PICTURES)
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        // Null when the provider refuses the insert.
        return saveOptions.context.contentResolver.insert(collection, values)
    }

    /**
     * DATE_ADDED is in seconds and becomes milliseconds.
     */
    override fun listImages(context: Context, publicDir: String, relativePath: String) =
        list(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "$publicDir/$relativePath/") { c, uri ->
            MediaImage(c.getLong(0), uri, c.getLong(1) * 1000, c.getString(2))
        }

    /**
     * Indexes 3 to 5 are SIZE, DURATION and RESOLUTION from the extra columns; a missing
     * resolution becomes "".
     */
    override fun listVideos(context: Context, publicDir: String, relativePath: String) =
        list(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "$publicDir/$relativePath/",
            MediaColumns.SIZE, MediaColumns.DURATION, MediaColumns.RESOLUTION) { c, uri ->
            MediaVideo(c.getLong(0), uri, c.getLong(3), c.getLong(1) * 1000, c.getString(2), c.getLong(4), c.getString(5) ?: "")
        }

    /** Keeps the extension: "clip.mp4" renamed to "a" becomes "a.mp4". */
    override fun renameMedia(context: Context, fileUri: Uri, name: String): Boolean {
        val extension = AppUtils.getDisplayName(context.contentResolver, fileUri).substringAfterLast('.', "")
        val values = ContentValues().apply { put(MediaColumns.DISPLAY_NAME, "$name.$extension") }
        // True when at least one row was updated.
        return context.contentResolver.update(fileUri, values, null, null) > 0
    }

    override fun onFileChanged(context: Context, uri: Uri, flag: Boolean) {
        // A true flag marks the entry pending again; false publishes it.
        val values = ContentValues().apply { put(MediaColumns.IS_PENDING, if (flag) 1 else 0) }
        context.contentResolver.update(uri, values, null, null)
    }

    /** Rows of collection in relativePath; columns 0-2 are _ID, DATE_ADDED, DISPLAY_NAME, then [more]. */
    private fun <T> list(context: Context, collection: Uri, relativePath: String, vararg more: String, row: (Cursor, Uri) -> T): List<T> {
        val result = mutableListOf<T>()
        // Matches RELATIVE_PATH exactly and gives no sort order; a null cursor yields an empty
        // list.
        context.contentResolver.query(
            collection, arrayOf(MediaColumns._ID, MediaColumns.DATE_ADDED, MediaColumns.DISPLAY_NAME, *more),
            "${MediaColumns.RELATIVE_PATH} = ?", arrayOf(relativePath), null
        )?.use { c ->
            while (c.moveToNext()) result += row(c, ContentUris.withAppendedId(collection, c.getLong(0)))
        }
        return result
    }
}

package app.storage.media

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.core.net.toFile

/** MediaStore helpers the recorder calls on its output entries. */
object MediaStoreUtils {

    /** The entry's display name, or the file's name for a file URI. */
    fun getDisplayName(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.lastPathSegment
        return context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }
    }

    fun deleteUri(context: Context, uri: Uri): Boolean =
        if (uri.scheme == ContentResolver.SCHEME_FILE) uri.toFile().delete()
        else context.contentResolver.delete(uri, null, null) > 0
}

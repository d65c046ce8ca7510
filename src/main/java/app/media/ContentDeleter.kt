package app.media

import android.app.RecoverableSecurityException
import android.content.ContentResolver
import android.content.Context
import android.content.IntentSender
import android.net.Uri
import androidx.core.net.toFile

/** Deletes media: file URIs from disk, content URIs through the ContentResolver. */
object ContentDeleter {

    /**
     * Return values are dropped; an exception on one URI stops the ones after it.
     */
    fun delete(context: Context, uris: List<Uri>) = uris.forEach { delete(context, it) }

    /**
     * True only if the file or at least one row was removed.
     */
    fun delete(context: Context, uri: Uri): Boolean =
        if (uri.scheme == ContentResolver.SCHEME_FILE) uri.toFile().delete()
        else context.contentResolver.delete(uri, null, null) > 0

    /** Deletes uri; when Android wants the user's consent first, returns its request instead. */
    fun createDeleteRequest(context: Context, uri: Uri): IntentSender? = try {
        // Null means no consent was needed, whether or not anything was deleted.
        delete(context, uri)
        null
    } catch (e: RecoverableSecurityException) {
        // The consent request from Android 10 on; once the user grants it, the same delete can run
        // again.
        e.userAction.actionIntent.intentSender
    }
}

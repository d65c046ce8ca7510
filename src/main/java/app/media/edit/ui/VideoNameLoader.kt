package app.media.edit.ui

import android.content.ContentResolver
import android.net.Uri
import app.rating.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoNameLoader(
    private val model: MediaEditModel,
    private val resolver: ContentResolver,
    private val uri: Uri
) {
    suspend fun loadName() {
        // Resolve the display name off the caller's thread, then publish it to the model
        val fileName = withContext(Dispatchers.Default) {
            AppUtils.getDisplayName(resolver, uri)
        }
        // The model is updated on the caller's context, not on Dispatchers.Default, so the
        // caller's dispatcher decides which thread sees the change.
        model.fileName.value = fileName
    }
}

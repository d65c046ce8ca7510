/*
 * Bridges a finished upload to a download-URL request for the same storage reference, feeding the
 * chain built in UploadImageTask.
 */
package app.feedback

import android.net.Uri
import app.feedback.FeedbackUtil.uploadLatch
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask

/** After a successful upload, requests the download URL of the uploaded file. */
class DownloadUrlContinuation(private val reference: StorageReference) :
    Continuation<UploadTask.TaskSnapshot, Task<Uri>> {

    @Throws(Exception::class)
    override fun then(task: Task<UploadTask.TaskSnapshot>): Task<Uri>? {
        return if (task.isSuccessful) {
            reference.downloadUrl
        } else {
            // Counting down here keeps SubmitAllInfoTask from waiting on an upload that failed,
            // and the rethrow then fails the chained task.
            uploadLatch?.countDown()

            task.exception?.run { throw this }
        }
    }
}

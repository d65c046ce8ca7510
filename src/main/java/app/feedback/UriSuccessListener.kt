/*
 * Records each download URL in the shared pending list. It counts down the upload latch whether or
 * not the URL request succeeded, so the waiting submission is released.
 */
package app.feedback

import android.net.Uri
import android.util.Log
import app.feedback.FeedbackUtil.TAG
import app.feedback.FeedbackUtil.pendingUploads
import app.feedback.FeedbackUtil.uploadLatch
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class UriSuccessListener : OnCompleteListener<Uri> {

    override fun onComplete(task: Task<Uri>) {
        if (task.isSuccessful) {
            pendingUploads?.add("${task.result}")
        } else {
            Log.e(TAG, "fail to get image uri")
        }
        uploadLatch?.countDown()
    }

    companion object {
        val instance = UriSuccessListener()
    }
}

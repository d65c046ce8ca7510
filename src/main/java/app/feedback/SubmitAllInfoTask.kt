/*
 * Sends the feedback form once image uploads finish. It waits on the shared upload latch, adds any
 * collected image URLs to the form fields and submits them, then caches the fields on failure or
 * clears the cache on success.
 */
package app.feedback

import android.content.Context
import app.feedback.FeedbackUtil.pendingUploads
import app.feedback.FeedbackUtil.saveFeedbackCache
import app.feedback.FeedbackUtil.submitFeedback
import app.feedback.FeedbackUtil.uploadLatch
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.TimeUnit

class SubmitAllInfoTask(private val params: Map<String, String>, private val context: Context) {

    lateinit var scope: CoroutineScope

    /**
     * Returns the cache call's result, or Unit if any step throws; scope must be assigned first
     * because it is the lock.
     */
    fun submit(): Any? {
        return try {
            // Give pending image uploads up to two minutes to report their URLs
            uploadLatch?.await(120, TimeUnit.SECONDS)
            // Once the latch is null, the continuation and the listener skip their countdown,
            // since both reach it through a null-safe call.
            uploadLatch = null

            synchronized(scope) {
                var mutableParams = params
                if (!pendingUploads.isNullOrEmpty()) {
                    // Gson turns the URL list into one JSON array string, for example two URLs u1
                    // and u2 become ["u1","u2"].
                    val json = Gson().toJson(pendingUploads)
                    mutableParams = mutableParams + ("entry.802573282" to json)
                    pendingUploads?.clear()
                }
                pendingUploads = null

                if (!submitFeedback(context, mutableParams)) {
                    saveFeedbackCache(mutableParams, context)
                } else {
                    saveFeedbackCache(null, context)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Unit
        }
    }
}

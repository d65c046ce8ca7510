/*
 * Stores a feedback form as JSON in the app cache directory, encodes it as a URL-encoded form body
 * and POSTs it to a submit URL. It also runs the uploads of attached files before the form is
 * submitted. The submit URL is looked up in the application's manifest meta-data on the first
 * submit and kept in submitUrl. tryToUploadFeedback runs on GlobalScope and creates the shared
 * uploadLatch and pendingUploads only when they are null, so a later call reuses the existing
 * latch with its original count. It then waits for one UploadImageTask per file and runs
 * SubmitAllInfoTask on the IO dispatcher.
 */
package app.feedback

import android.content.Context
import android.content.pm.PackageManager
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.DataOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

object FeedbackUtil {
    val TAG = "Feedback_${FeedbackUtil::class.java.simpleName}"

    var submitUrl: String? = null
    @Volatile
    var uploadLatch: CountDownLatch? = null
    @Volatile
    var pendingUploads: CopyOnWriteArrayList<String>? = null

    /**
     * With a non-null map, writes it as JSON to the cache file, creating the file if absent and
     * replacing any earlier content. With null, deletes the cache file. The result is typed Any
     * because the branches yield Unit or the Boolean from delete.
     */
    fun saveFeedbackCache(map: Map<String, String>?, context: Context): Any {
        return if (map != null) {
            val file = File(getCacheFilePath(context))
            if (!file.exists()) {
                file.createNewFile()
            }
            file.writer().use {
                it.write(Gson().toJson(map))
            }
        } else {
            try {
                File(getCacheFilePath(context)).delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Joins entries in map iteration order as key=value pairs separated by &, with each side
     * URL-encoded as UTF-8. For example, {a: "x y", b: "1"} gives a=x+y&b=1, and an empty map
     * gives an empty string.
     */
    fun encodeForm(map: Map<String, String>): String {
        return StringBuilder().apply {
            map.forEach { entry ->
                if (isNotEmpty()) {
                    append("&")
                }
                append(URLEncoder.encode(entry.key, "UTF-8"))
                append("=")
                append(URLEncoder.encode(entry.value, "UTF-8"))
            }
        }.toString()
    }

    /**
     * The same fixed file under cacheDir is used by both saving and loading.
     */
    fun getCacheFilePath(context: Context): String =
        "${context.cacheDir.path}${File.separator}cacheFeedback"

    /**
     * Returns null when no cache file exists. Otherwise it parses the whole text as a
     * string-to-string map, and the TypeToken keeps the generic type for Gson.
     */
    fun loadFeedbackCache(context: Context): Map<String, String>? {
        return File(getCacheFilePath(context)).takeIf(File::exists)?.reader()?.use {
            Gson().fromJson<Map<String, String>>(it.readText(), object : TypeToken<Map<String, String>>() {}.type)
        }
    }

    fun submitFeedback(context: Context, map: Map<String, String>): Boolean {
        try {
            val b = encodeForm(map).toByteArray()
            try {
                // The lookup runs only while submitUrl is null or blank, so a value once found is
                // kept for later calls. A failed lookup is printed and falls through to the
                // default URL below.
                if (submitUrl.isNullOrBlank()) {
                    submitUrl = context.packageManager.getApplicationInfo(
                        context.packageName,
                        PackageManager.GET_META_DATA
                    ).metaData?.getString("feedback_submit_url")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val hc =
                (FirebasePerfUrlConnection.instrument(URL(submitUrl ?: "https://docs.google.com/forms/d/e/FORM_ID/formResponse").openConnection()) as HttpURLConnection)
            hc.apply {
                doOutput = true
                useCaches = false
                requestMethod = "POST"
                // With redirects off, a 3xx reply stays as the response code and counts as failure
                // at the status check.
                instanceFollowRedirects = false
                addRequestProperty("Charset", "utf-8")
                // The length is the byte count of the encoded body, not the character count.
                addRequestProperty("Content-Length", b.size.toString())
                addRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            }
            DataOutputStream(hc.outputStream).write(b)
            // Any status outside 200..299, or any exception above, gives false.
            return (hc.responseCode in 200..299)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    fun tryToUploadFeedback(
        feedback: Map<String, String>,
        fileList: ArrayList<String>?,
        context: Context,
    ) {
        // Uploads the attached files first, then submits the feedback itself.
        GlobalScope.launch {
            var count = 0
            if (fileList != null) {
                count = fileList.size
            }
            if (count > 0) {
                if (uploadLatch == null) {
                    uploadLatch = CountDownLatch(count)
                }
                if (pendingUploads == null) {
                    pendingUploads = CopyOnWriteArrayList<String>()
                }
                // fileList cannot be null here, because count is above zero only when it was set
                // from the list. awaitAll waits for every upload and rethrows the first failure,
                // which skips the submit step.
                fileList!!.map {
                    GlobalScope.async { UploadImageTask(context, it).also { task -> task.scope = this }.upload() }
                }.awaitAll()
            }
            // The submit task receives this IO coroutine's scope.
            withContext(Dispatchers.IO) { SubmitAllInfoTask(feedback, context).also { task -> task.scope = this }.submit() }
        }
    }

}

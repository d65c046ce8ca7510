/*
 * Uses a content provider created with the app process to resend cached feedback: three seconds
 * after onCreate, a coroutine loads the cache through FeedbackUtil.loadFeedbackCache and, if it is
 * not null, uploads it with an empty image list.
 */
package com.synerix.android.lib.feedback

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.feedback.FeedbackUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class FeedbackInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        // The coroutine is not tied to any lifecycle; exceptions from loading or uploading are
        // printed and not rethrown.
        GlobalScope.launch {
            delay(TimeUnit.SECONDS.toMillis(3))
            val context = this@FeedbackInitProvider.context
            val appContext = context?.applicationContext
            if (appContext != null) {
                try {
                    val properties = FeedbackUtil.loadFeedbackCache(appContext)
                    properties?.run {
                        FeedbackUtil.tryToUploadFeedback(this, ArrayList(), appContext)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Returns true at once, without waiting for the delayed upload.
        return true
    }

    /**
     * Every data method is inert: query, insert and getType return null, while update and delete
     * report 0 rows.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}

/*
 * A single-method callback, usable as a lambda, that reports a finished recording's Uri and
 * whether it was cancelled.
 */
package app.recorder.callback

import android.net.Uri

fun interface RecordFinishListener {
    fun onFinishRecord(videoUri: Uri, cancelled: Boolean)
}

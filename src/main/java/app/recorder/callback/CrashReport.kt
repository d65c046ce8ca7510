/*
 * Builds a recording-crash report bundle with the last tag, a fixed error code and the exception's
 * class name.
 */
package app.recorder.callback

import android.os.Bundle
import app.permission.ScreenRecorder

class CrashReport(private val cause: Throwable) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("from", ScreenRecorder.lastTag)
        bundle.putString("error_code", "record_stop_crash")
        bundle.putString("type", "Exception: ${cause.javaClass.canonicalName}")
    }
}

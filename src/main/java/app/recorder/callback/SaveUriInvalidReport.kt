/*
 * Fills a report bundle with the last tag and the fixed error code "save_uri_invalid".
 */
package app.recorder.callback

import android.os.Bundle
import app.permission.ScreenRecorder

object SaveUriInvalidReport : (Bundle) -> Unit {
    override fun invoke(b: Bundle) {
        b.putString("from", ScreenRecorder.lastTag)
        b.putString("error_code", "save_uri_invalid")
    }
}

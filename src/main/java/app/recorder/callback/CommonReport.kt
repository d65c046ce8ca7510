/*
 * Fills an analytics bundle with one key, "from", set to ScreenRecorder.lastTag.
 */
package app.recorder.callback

import android.os.Bundle
import app.permission.ScreenRecorder

object CommonReport : Function1<Bundle, Unit> {
    override fun invoke(bundle: Bundle) {
        bundle.putString("from", ScreenRecorder.lastTag)
    }
}

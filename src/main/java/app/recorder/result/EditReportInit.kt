/*
 * Fills an analytics Bundle by putting the current ScreenRecorder.lastTag under "from" each time
 * it is invoked.
 */
package app.recorder.result

import android.os.Bundle
import app.permission.ScreenRecorder

class EditReportInit private constructor() : Function1<Bundle, Unit> {
    override fun invoke(bundle: Bundle) {
        bundle.putString("from", ScreenRecorder.lastTag)
    }

    companion object {
        val instance = EditReportInit()
    }
}

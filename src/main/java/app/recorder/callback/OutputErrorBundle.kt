/*
 * Fills an analytics Bundle with the throwable's simple name and marks onOutputBufferAvailable as
 * the source.
 */
package app.recorder.callback

import android.os.Bundle
import app.recorder.util.simpleName

class OutputErrorBundle(val throwable: Throwable) : Function1<Bundle, Unit> {
    override fun invoke(bundle: Bundle) {
        bundle.putString("exception", throwable.simpleName)
        bundle.putString("from", "onOutputBufferAvailable")
    }
}

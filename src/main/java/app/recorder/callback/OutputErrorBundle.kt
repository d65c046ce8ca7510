package app.recorder.callback

import android.os.Bundle
import app.recorder.util.getSimpleName2

/**
 * Fills an analytics bundle marking a muxer failure from onOutputBufferAvailable.
 */
class OutputErrorBundle(val throwable: Throwable) : Function1<Bundle, Unit> {
    override fun invoke(bundle: Bundle) {
        bundle.putString("exception", throwable.getSimpleName2())
        bundle.putString("from", "onOutputBufferAvailable")
    }
}

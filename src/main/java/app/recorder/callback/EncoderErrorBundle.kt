/*
 * Fills an analytics Bundle with the exception's simple name and marks onError as the source.
 */
package app.recorder.callback

import android.os.Bundle
import app.recorder.util.simpleName

class EncoderErrorBundle(val exception: Exception) : Function1<Bundle, Unit> {
    override fun invoke(bundle: Bundle) {
        bundle.putString("exception", exception.simpleName)
        bundle.putString("from", "onError")
    }
}

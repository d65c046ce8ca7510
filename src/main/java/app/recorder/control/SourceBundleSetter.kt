/*
 * Writes its source string under the from key of a bundle.
 */
package app.recorder.control

import android.os.Bundle

class SourceBundleSetter(val source: String) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("from", source)
    }
}

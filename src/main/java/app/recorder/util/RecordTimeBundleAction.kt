/*
 * Puts the time divided by 100, truncated, into a Bundle as a string under time_str; for example,
 * 12345 gives "123".
 */
package app.recorder.util

import android.os.Bundle

class RecordTimeBundleAction(private val timeMillis: Long) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("time_str", (timeMillis / 100).toString())
    }
}

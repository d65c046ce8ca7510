/*
 * A shared lambda that marks a Bundle with from set to pop.
 */
package app.fenvodor

import android.os.Bundle

object PopBundleInitializer {
    @JvmField
    val instance = { bundle: Bundle ->
        bundle.putString("from", "pop")
    }
}

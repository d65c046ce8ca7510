/*
 * Stores whether the overlay "do not ask again" preference is set into a Bundle, as "yes" or
 * "not".
 */
package app.permission.grant

import android.os.Bundle
import app.event.AppPrefs

object NotAgainBundleSetter : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        val notAgain = AppPrefs
            .getBoolean2("grant_overlay_permission_do_not_ask_again", false)
        // The preference defaults to false, so an unset preference is logged as "not".
        bundle.putString("not_again", if (notAgain) "yes" else "not")
    }
}

/*
 * Reads the "open_tab" extra from the activity's intent and returns it as an Int, or null when it
 * is absent or of another type.
 */
package app.gallery.ui

import android.app.Activity

internal class GetOpenTabExtra(
    private val activity: Activity,
    s: String,
) : () -> Int? {
    override fun invoke(): Int? {
        val value = activity.intent.extras?.get("open_tab")
        return if (value == null || value is Int) {
            value as Int?
        } else {
            null
        }
    }
}

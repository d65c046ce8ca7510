package app.crop.ui

import android.app.Activity

/**
 * Reads the "ad_placement" intent extra; the placement argument is not used.
 */
class AdPlacementReader(private val activity: Activity, placement: String) : ()->String? {
    override fun invoke(): String? {
        // Null when the intent has no extras or no such key.
        val value = activity.intent.extras?.get("ad_placement")
        // A missing extra yields null, an extra of another type yields ""
        return if (value !is String?) "" else value
    }
}

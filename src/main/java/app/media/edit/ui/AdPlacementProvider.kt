/*
 * Reads the "ad_placement" extra from the activity's intent: null when absent, the value when a
 * String, otherwise an empty string.
 */
package app.media.edit.ui

import android.app.Activity

class AdPlacementProvider(private val activity: Activity, s: String?) : Function0<String?> {

    override fun invoke(): String? {
        return activity.intent.extras?.get("ad_placement")?.let {
            if (it is String) {
                it
            } else {
                ""
            }
        }
    }
}

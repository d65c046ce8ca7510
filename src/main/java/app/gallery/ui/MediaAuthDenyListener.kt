/*
 * Dismisses the dialog whose button was pressed, then logs a deny event; no permission request
 * follows.
 */
package app.gallery.ui

import android.content.DialogInterface
import app.rating.Analytics

object MediaAuthDenyListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        Analytics.logEvent("r_2_3_2media_auth_reconfirm_deny")
    }
}

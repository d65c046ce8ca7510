/*
 * Closes the given dialog when the view it is attached to is clicked, ignoring which view that
 * was.
 */
package app.gallery.ui

import android.view.View
import androidx.appcompat.app.AlertDialog

class DialogCloseClickListener(val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}

/*
 * A single stateless instance that dismisses whichever dialog's button was pressed, whatever the
 * button.
 */
package app.gallery.ui

import android.content.DialogInterface

object DialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

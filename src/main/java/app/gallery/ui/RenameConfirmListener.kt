/*
 * On a dialog button click, passes the EditText's current text, untrimmed and unchecked, to the
 * callback.
 */
package app.gallery.ui

import android.content.DialogInterface
import android.widget.EditText

class RenameConfirmListener(
    val callback: (String) -> Unit,
    val input: EditText
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        callback(input.text.toString())
    }
}

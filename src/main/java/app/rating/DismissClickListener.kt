/*
 * Shared stateless button listener that dismisses the dialog, whichever button was pressed.
 */
package app.rating

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
	override fun onClick(di: DialogInterface, pos: Int) {
		di.dismiss()
	}
}

/*
 * On a click, focuses the input and selects all its text. A click on an already focused field
 * leaves the selection as it is.
 */
package app.gallery.ui

import android.view.View
import android.widget.EditText

class SelectAllOnFocusListener(val input: EditText) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!input.isFocused) {
            input.requestFocusFromTouch()
            input.selectAll()
        }
    }
}

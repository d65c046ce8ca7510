package app.widget

import android.widget.Toast

/** Shows the toast; a window that can't take it (BadTokenException) only loses the toast. */
fun showSafely(toast: Toast) {
    try {
        toast.show()
    } catch (e: RuntimeException) {
    }
}

package app.util

import android.view.Gravity
import android.widget.Toast

/** Shows the toast at the top of the screen. */
fun Toast.showInTopScreen() {
    setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
    show()
}

package app.visibility

import androidx.lifecycle.MutableLiveData

/** true hides the floating window, false shows it again (FloatManager). */
object FloatVisibility {
    val visibility = MutableLiveData<Boolean>()
}

/*
 * A ViewModel that exposes a mutable LiveData carrying Int results wrapped in ContentEvent, plus a
 * tag from permissionTag.
 */
package app.permission.grant

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.permission.permissionTag
import app.ui.events.ContentEvent

class GrantDrawOverlayViewModel : ViewModel() {
    companion object {
        val TAG = permissionTag("GrantDrawOverlayViewModel")
    }

    @JvmField
    val resultEvent = MutableLiveData<ContentEvent<Int>>()
}

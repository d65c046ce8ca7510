/*
 * Reacts to StateChange values: the constant at ordinal 0 resets the select-all menu icon with
 * false, and any other value has its enabled flag cleared and the activity's menu listener
 * attached.
 */
package app.gallery.ui

import androidx.lifecycle.Observer
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import com.xuq.recorder.R

internal class SelectModeObserver(
    private val activity: MainActivity
) : Observer<StateChange> {
    override fun onChanged(value: StateChange?) {
        // A null value fails this test and reaches the else branch, where value!! throws.
        if (value?.ordinal == 0) {
            activity.menu?.findItem(R.id.action_select_all)?.let { menuItem ->
                MainActivity.updateSelectAllIcon(
                    activity,
                    menuItem,
                    false
                )
            }
        } else {
            value!!.enabled.set(false)
            value.enabled.addOnPropertyChangedCallback(activity.menuListener)
        }
    }
}

/*
 * Switches the toolbar and options menu between the normal look and a selection look as RecordMode
 * changes. A selection mode shows its counter in the title, reveals delete and select-all, hides
 * settings and sets a close icon; the mode at ordinal 0 restores the app name and settings and
 * removes the navigation icon.
 */
package app.gallery.ui

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import com.xuq.recorder.R

internal class ToolbarTitleObserver(
    private val activity: MainActivity
) : Observer<RecordMode> {
    override fun onChanged(mode: RecordMode?) {
        if (mode?.ordinal == 0) {
            // Detaches modeListener from every mode's counter, so counter changes no longer reach
            // the activity while no selection mode is active.
            RecordMode.values().forEach { it.counter.removeOnPropertyChangedCallback(activity.modeListener) }
            activity.setActionBarTitle(activity.getString(R.string.app_name))
            activity.menu?.findItem(R.id.action_delete)?.isVisible = false
            activity.menu?.findItem(R.id.action_select_all)?.isVisible = false
            activity.menu?.findItem(R.id.action_settings)?.isVisible = true
            activity.findViewById<Toolbar>(R.id.toolbar).navigationIcon = null
        } else {
            // A null mode fails the ordinal test and throws here.
            mode!!.counter.addOnPropertyChangedCallback(activity.modeListener)
            // The title takes the counter's value at this moment, for example 3 when three videos
            // are already selected.
            activity.setActionBarTitle(
                activity.getString(R.string.x_selected, mode.counter.get())
            )
            activity.menu?.findItem(R.id.action_delete)?.isVisible = true
            activity.menu?.findItem(R.id.action_select_all)?.isVisible = true
            activity.menu?.findItem(R.id.action_settings)?.isVisible = false
            val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
            toolbar.setNavigationIcon(R.drawable.ic_action_mode_close_red)
        }
    }
}

/*
 * Shows or hides the battery item of the activity's options menu as the observed Boolean changes;
 * a null value throws, and a menu not yet created is skipped.
 */
package app.gallery.ui

import androidx.lifecycle.Observer
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import com.xuq.recorder.R

internal class BatteryMenuObserver(
    private val activity: MainActivity
) : Observer<Boolean> {
    override fun onChanged(show: Boolean?) {
        activity.menu?.findItem(R.id.action_battery)?.isVisible = show!!
    }
}

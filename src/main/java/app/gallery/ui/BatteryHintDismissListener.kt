/*
 * On any dismissal of the dialog it is attached to, hides the battery menu item and stores false
 * under the battery hint preference key.
 */
package app.gallery.ui

import android.content.DialogInterface
import app.event.AppPrefs
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import com.xuq.recorder.R

class BatteryHintDismissListener(val activity: MainActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        // The null-checked calls skip hiding when the activity has no menu or no such item.
        activity.menu?.findItem(R.id.action_battery)?.isVisible = false
        AppPrefs.putBoolean("show_enhance_battery_hint", false)
    }

}

/*
 * Handles the allow button of the battery optimization dialog: it logs the tap, opens the system
 * battery settings with the activity's request code, then closes the dialog.
 */
package app.gallery.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.rating.Analytics
import com.synerix.android.mix.recorderpro.ui.main.MainActivity

class BatteryOptimizationClickListener(
    val activity: MainActivity,
    val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        Analytics.logEvent("r_5_4_1home_avoidabnormalstop_allow")
        activity.gotoBatteryOptimizedSettingsScreen(activity.batteryOptimizationRequestCode)
        dialog.dismiss()
    }
}

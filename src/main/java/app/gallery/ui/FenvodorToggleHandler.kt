/*
 * Turns floating face camera commands from the main screen into actions. IDLE and STOP both close
 * the view and set the status to STOP. START checks overlay permission, then camera permission,
 * and opens the view only when both are granted.
 */
package app.gallery.ui

import android.os.Build
import app.rating.Analytics
import app.fenvodor.FenvoDorController
import app.fenvodor.FenvoDorState
import app.permission.isHaveCameraPermission
import app.permission.isGrantOverlayPermission
import app.recorder.floating.FloatManager
import app.recorder.util.gotoSystemOverlayGrantScreen
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import unnamed.ScreenStateBundleSetter

class FenvodorToggleHandler(val activity: MainActivity) :
    (FenvoDorState.Command) -> Unit {
    override fun invoke(command: FenvoDorState.Command) {
        if (command == FenvoDorState.Command.IDLE || command == FenvoDorState.Command.STOP) {
            // Because the instance is null-checked, closing is skipped when no controller exists,
            // but the status is still set to STOP.
            FenvoDorController.instance?.closeFenvoDor()
            FenvoDorState.statusState.setValue(FenvoDorState.Status.STOP)
            // IDLE resets without analytics; only STOP logs the off tap and the popup event.
            if (command == FenvoDorState.Command.STOP) {
                Analytics.logEvent("r_5_5home_fenvodor_tap", ScreenStateBundleSetter.SCREEN_OFF)
                Analytics.logEvent("r_5_5_1popup_Facecam_off", ScreenStateBundleSetter.FROM_HOME)
            }
        } else if (command == FenvoDorState.Command.START) {
            Analytics.logEvent("r_5_5home_fenvodor_tap", ScreenStateBundleSetter.SCREEN_ON)
            // Overlay permission is checked first, so a user lacking both permissions is sent to
            // the overlay screen and gets no camera request yet.
            if (!activity.isGrantOverlayPermission()) {
                activity.gotoSystemOverlayGrantScreen()
            } else if (!activity.isHaveCameraPermission()) {
                // Only on API level 23 is the floating window closed before the camera permission
                // request.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    FloatManager.close()
                }
                activity.startFaceCameraWithPermissionCheck()
                Analytics.logEvent("r_2_6_1camera_auth_request")
            } else {
                // Reached only with both permissions granted; the !! requires a controller
                // instance to exist at this point.
                FenvoDorController.instance!!.openFenvoDor(activity)
            }
        }
    }
}

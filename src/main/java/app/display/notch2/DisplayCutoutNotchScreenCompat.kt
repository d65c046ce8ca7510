/*
 * Same logic as DisplayCutoutNotchScreen. apply follows the shared setup with the short-edges
 * cutout mode, and both queries read the cutout from the decor view's root window insets.
 */
package app.display.notch2

import android.app.Activity
import android.view.Window
import android.view.WindowManager
import app.display.notch.base.AbstractNotchStrategy
import app.display.notch.base.NotchCallback

class DisplayCutoutNotchScreenCompat:AbstractNotchStrategy(){
    override fun apply(activity: Activity, notchCallback: NotchCallback?) {
        super.apply(activity, notchCallback)
        var lp = activity.window.attributes
        // The change reaches the window only through the assignment on the next line.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        activity.window.attributes = lp
    }

    override fun hasNotch(window: Window): Boolean {
        // Before the decor view is attached the insets are null, so this returns false.
        window?.decorView?.rootWindowInsets?.let {
            val displayCutout = it.displayCutout
            if(displayCutout!=null && displayCutout.boundingRects!=null){
                return true
            }
        }
        return false
    }

    override fun getNotchHeight(window: Window): Int {
        window?.decorView?.rootWindowInsets?.let {
            val displayCutout = it.displayCutout
            if(displayCutout!=null && displayCutout.boundingRects!=null){
                // For a cutout that is not at the top this is 0, even though a cutout exists.
                return displayCutout.safeInsetTop
            }
        }
        return 0
    }
}

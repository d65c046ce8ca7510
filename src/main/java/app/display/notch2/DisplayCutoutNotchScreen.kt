/*
 * Strategy built on the platform DisplayCutout API. apply runs the shared setup and then sets the
 * short-edges cutout mode, so content may lay out into the cutout. Both queries read the decor
 * view's root window insets.
 */
package app.display.notch2

import android.app.Activity
import android.view.Window
import android.view.WindowManager
import app.display.notch.base.AbstractNotchStrategy
import app.display.notch.base.NotchCallback

class DisplayCutoutNotchScreen:AbstractNotchStrategy(){
    override fun apply(activity: Activity, notchCallback: NotchCallback?) {
        super.apply(activity, notchCallback)
        var lp = activity.window.attributes
        // The mode goes on the attributes object, which must then be assigned back to reach the
        // window.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        activity.window.attributes = lp
    }

    override fun hasNotch(window: Window): Boolean {
        // Root insets are null until the decor view is attached, and then the result is false.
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
                // safeInsetTop is 0 when the cutout sits on another edge.
                return displayCutout.safeInsetTop
            }
        }
        return 0
    }
}

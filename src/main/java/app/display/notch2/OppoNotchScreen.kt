/*
 * OPPO strategy keyed on a system feature flag. hasNotch asks PackageManager for a vendor feature
 * name. getNotchHeight returns the status bar height from StatusBarUtil rather than a measured
 * notch size, and apply adds nothing to the shared setup.
 */
package app.display.notch2

import android.app.Activity
import android.view.Window
import app.display.notch.base.AbstractNotchStrategy
import app.display.notch.base.NotchCallback
import app.display.notch.util.StatusBarUtil

class OppoNotchScreen:AbstractNotchStrategy(){
    override fun apply(activity: Activity, notchCallback: NotchCallback?) {
        super.apply(activity, notchCallback)
    }

    override fun hasNotch(window: Window): Boolean {
        // If any step in the safe-call chain is null, the answer is false.
        return window?.context?.packageManager?.hasSystemFeature("com.oppo.feature.screen.heteromorphism") ?: false
    }

    override fun getNotchHeight(window: Window): Int {
        return if (!hasNotch(window)) 0 else {
            // This height is cached process-wide in StatusBarUtil after the first lookup.
            StatusBarUtil.getStatusBarHeight(
                window.context
            )
        }
    }
}

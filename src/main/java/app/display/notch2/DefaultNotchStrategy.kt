/*
 * Fallback strategy that adds nothing to the shared full-screen setup. It reports no notch and a
 * height of 0 for any window.
 */
package app.display.notch2

import android.app.Activity
import android.view.Window
import app.display.notch.base.AbstractNotchStrategy
import app.display.notch.base.NotchCallback

class DefaultNotchStrategy: AbstractNotchStrategy(){

    /**
     * This override only delegates to the base setup.
     */
    override fun apply(activity: Activity, notchCallback: NotchCallback?) {
        super.apply(activity,notchCallback)
    }

    override fun hasNotch(window: Window): Boolean {
        return false
    }

    override fun getNotchHeight(window: Window): Int {
        return 0
    }




}

/*
 * Shared full-screen setup for notch strategies. apply adds FLAG_FULLSCREEN to the window
 * attributes, then sets system UI visibility on the decor view. It queries the subclass's
 * getNotchHeight and, when a callback is given, hasNotch, then hands the callback a NotchInfo.
 */
package app.display.notch.base

import android.app.Activity
import android.view.View
import android.view.WindowManager
import app.display.notch.util.StatusBarUtil

abstract class AbstractNotchStrategy:NotchStrategy{
    override fun apply(activity: Activity, callback: NotchCallback?) {
        val window = activity.window
        val attrs = window.attributes
        // The attributes must be assigned back for the window to take the new flag.
        attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.attributes = attrs
        // The legacy set hides only the status bar and keeps the navigation bar; the other set
        // hides both.
        val tempUiOptions = if (StatusBarUtil.useLegacyFlags) {
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        } else (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        // Sticky immersive is added in both branches, so bars shown by a swipe hide again on their
        // own.
        val uiOptions = tempUiOptions or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.decorView.systemUiVisibility = uiOptions
        getNotchHeight(activity.window)
        if(callback!=null){
            val notchInfo=NotchInfo()
            getNotchHeight(activity.window)
            hasNotch(activity.window)
            // The callback runs synchronously, before apply returns.
            callback.onResult(notchInfo)
        }
    }
}

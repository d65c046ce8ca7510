/*
 * Detects a display cutout from the platform's built-in cutout resource and, when one exists,
 * changes the activity window's cutout layout mode. apply runs the base strategy first, then
 * checks hasNotch and writes the mode by reflection. getNotchHeight reuses hasNotch and reports
 * the status bar height, or 0 when no cutout is configured.
 */
package app.display.notch2

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.view.Window
import app.display.notch.base.AbstractNotchStrategy
import app.display.notch.base.NotchCallback
import app.display.notch.util.StatusBarUtil

class NotchDisplayCutout : AbstractNotchStrategy() {
    override fun apply(activity: Activity, callback: NotchCallback?) {
        super.apply(activity, callback)
        if (hasNotch(activity.window)) {
            val window = activity.window
            val lp = window.attributes
            try {
                // The field is looked up by name at run time, so where the attributes class lacks
                // it the lookup throws, the exception is printed and the window is left unchanged.
                val layoutInDisplayCutoutMode = lp.javaClass.getField("layoutInDisplayCutoutMode")
                layoutInDisplayCutoutMode.isAccessible = true
                // enable
                layoutInDisplayCutoutMode.setInt(lp, 1)
                window.attributes = lp
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun hasNotch(window: Window): Boolean {
        var ret = false
        try {
            val context: Context = window.context
            val res: Resources = context.getResources()
            val resourceId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android")
            // A missing resource gives id 0, so spec stays null and the result is false; an empty
            // string also counts as no cutout.
            val spec: String? = if (resourceId > 0) res.getString(resourceId) else null
            if (spec != null && !TextUtils.isEmpty(spec)) {
                ret = true
            }
        } catch (e: Exception) {
            ret = false
        }
        return ret
    }

    override fun getNotchHeight(window: Window): Int {
        if (!hasNotch(window)) {
            return 0
        }
        return StatusBarUtil.getStatusBarHeight(window.context) // 以状态栏高度作为刘海高度
    }
}

/*
 * Asks a vendor feature class, loaded by name through the context's class loader, whether feature
 * 32 is supported, and reports the status bar height as the notch height when it is; apply adds
 * nothing to the base strategy.
 */
package app.display.notch2

import android.app.Activity
import android.view.Window
import app.display.notch.base.AbstractNotchStrategy
import app.display.notch.base.NotchCallback
import app.display.notch.util.StatusBarUtil
import java.lang.reflect.Method

class VivoNotchScreen : AbstractNotchStrategy() {
    private var featureClass: Class<*>? = null
    private var featureMethod: Method? = null

    override fun apply(activity: Activity, callback: NotchCallback?) {
        super.apply(activity, callback)
    }

    override fun hasNotch(window: Window): Boolean {
        val context = window.context
        try {
            val androidLoader = context.classLoader
            // The class and method are looked up again on every call, overwriting the cached
            // fields; any failure, including a missing class or method or a non-Boolean result,
            // ends in false.
            featureClass = androidLoader.loadClass("android.util.FtFeature")
            featureMethod = featureClass!!.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
            // 32: 刘海屏特性
            return featureMethod!!.invoke(featureClass, 32) as Boolean
        } catch (e: Throwable) {
            // ignore
        }
        return false
    }

    override fun getNotchHeight(window: Window): Int {
        if (!hasNotch(window)) {
            return 0
        }
        val context = window.context
        return StatusBarUtil.getStatusBarHeight(context) // 以状态栏高度作为刘海高度
    }

    companion object {
        private val TAG: String= VivoNotchScreen::class.java.simpleName
    }
}

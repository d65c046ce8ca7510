/*
 * Resolves the status bar height in pixels and keeps the first result in memory. It also holds the
 * global useLegacyFlags switch that AbstractNotchStrategy reads.
 */
package app.display.notch.util

import android.content.Context

object StatusBarUtil {
    /**
     * -1 means not yet resolved. Any other value, 0 included, is returned as is on later calls,
     * even for another Context.
     */
    private var cachedStatusBarHeight = -1
    var useLegacyFlags = false


    fun getStatusBarHeight(context: Context): Int {
        if(cachedStatusBarHeight!=-1){
            return cachedStatusBarHeight
        }
        // 获取status_bar_height资源的ID
        var resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            cachedStatusBarHeight = context.resources.getDimensionPixelSize(resourceId)
        }
        // The reflection path runs only when the resource lookup stored nothing; any exception
        // there stores 0.
        if (cachedStatusBarHeight < 0) {
            try {
                val clazz = Class.forName("com.android.internal.R\$dimen")
                val `object` = clazz.newInstance()
                val height =
                    clazz.getField("status_bar_height")[`object`].toString().toInt()
                cachedStatusBarHeight = context.resources.getDimensionPixelSize(height)
            } catch (e: java.lang.Exception) {
                cachedStatusBarHeight = 0
            }
        }

        // For example, a density of 3.0 gives 25 * 3 + 0.5 = 75.5, which truncates to 75 px.
        if (cachedStatusBarHeight < 0) {
            val defaultValue = 25
            cachedStatusBarHeight =
                (defaultValue * context.resources.displayMetrics.density + 0.5f).toInt()
        }
        return cachedStatusBarHeight
    }
}

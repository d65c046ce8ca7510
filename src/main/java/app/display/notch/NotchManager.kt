/*
 * Process-wide holder for the chosen NotchStrategy. getInstance creates one NotchManager on first
 * use, with a double-checked lock. Callers set strategy, may call useLegacyFlags (it returns this,
 * so calls chain), then call apply on an activity.
 */
package app.display.notch

import android.os.Build
import app.display.notch.base.NotchStrategy

class NotchManager{

    companion object{
        val sdkInt = Build.VERSION.SDK_INT
        fun getInstance():NotchManager{
            if(instance==null){
                synchronized(NotchManager::class.java){
                    if(instance==null){
                        instance = NotchManager()
                    }
                }
            }
            return instance!!
        }

        private var instance:NotchManager?=null

    }







    /**
     * While this is null, apply does nothing.
     */
    var strategy:NotchStrategy?=null

    fun useLegacyFlags(legacy: Boolean): NotchManager {
        // This writes a global in StatusBarUtil, so it changes every strategy's later apply, not
        // only this manager's.
        app.display.notch.util.StatusBarUtil.useLegacyFlags = legacy
        return this
    }

    fun apply(activity: android.app.Activity) {
        // No callback is passed, so the strategy builds no NotchInfo here.
        strategy?.apply(activity, null)
    }


}

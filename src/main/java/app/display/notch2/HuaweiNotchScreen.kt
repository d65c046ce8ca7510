/*
 * Huawei strategy that works only by reflection on vendor classes. hasNotch calls
 * HwNotchSizeUtil.hasNotchInScreen, and getNotchHeight returns element 1 of getNotchSize. apply
 * runs the shared setup, then, if a notch is reported, wraps the window attributes in
 * LayoutParamsEx and calls addHwFlags. Where these classes or methods are missing, each failure is
 * caught and logged. hasNotch then gives false, getNotchHeight 0, and apply only does the shared
 * setup.
 */
package app.display.notch2

import android.app.Activity
import android.util.Log
import android.view.Window
import android.view.WindowManager
import app.display.notch.base.AbstractNotchStrategy
import app.display.notch.base.NotchCallback
import java.lang.reflect.InvocationTargetException

class HuaweiNotchScreen:AbstractNotchStrategy(){
    companion object{
        val logTag = HuaweiNotchScreen::class.java.simpleName
    }


    override fun apply(activity: Activity, notchCallback: NotchCallback?) {
        super.apply(activity,notchCallback)
        // hasNotch repeats its reflective lookup on every call; super.apply has already called it
        // once when a callback is passed.
        if (hasNotch(activity.window)) {
            activity.window?.let {

                val huaweiLayoutParams = it.attributes
                try {
                    val layoutParamsExCls =
                        Class.forName("com.huawei.android.view.LayoutParamsEx")
                    // The constructor is found by its single WindowManager.LayoutParams parameter,
                    // so a different signature throws NoSuchMethodException, which is logged.
                    val con = layoutParamsExCls.getConstructor(
                        WindowManager.LayoutParams::class.java
                    )
                    val layoutParamsExObj: Any =
                        con.newInstance(huaweiLayoutParams)
                    // 华为刘海屏全屏显示FLAG
                    val method =
                        layoutParamsExCls.getMethod(
                            "addHwFlags", Int::class.javaPrimitiveType
                        )
                    // The int parameter was resolved with javaPrimitiveType, so this boxed value
                    // matches it.
                    method.invoke(layoutParamsExObj, 0x00010000)
                } catch (e: ClassNotFoundException) {
                    Log.e("test","hw add notch screen flag api error")
                } catch (e: NoSuchMethodException) {
                    Log.e("test","hw add notch screen flag api error")
                } catch (e: IllegalAccessException) {
                    Log.e("test","hw add notch screen flag api error")
                } catch (e: InstantiationException) {
                    Log.e("test","hw add notch screen flag api error")
                } catch (e: InvocationTargetException) {
                    Log.e("test","hw add notch screen flag api error")
                } catch (e: Exception) {
                    // This catch-all comes last, so the narrower types above match first.
                    Log.e("test","other Exception")
                }

            }
        }



    }

    override fun hasNotch(window: Window): Boolean {
        var hasNotch = false

        try{
            // The lookup goes through the window context's class loader.
            val classLoader = window.context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = classLoader.getMethod("hasNotchInScreen")
            // The static method ignores the receiver. A result that is not a Boolean throws at the
            // cast, is caught below and leaves false.
            hasNotch = get.invoke(classLoader) as Boolean
        } catch (e:ClassNotFoundException){
            Log.d(logTag,"hasNotchInScreen ClassNotFoundException")
        } catch (e:NoSuchMethodException){
            Log.d(logTag,"hasNotchInScreen NoSuchMethodException")
        } catch (e:Exception){
            Log.d(logTag,"hasNotchInScreen Exception")
        }
        return hasNotch
    }

    override fun getNotchHeight(window: Window): Int {
        // With no notch, this returns before any reflection.
        if (!hasNotch(window)) return 0//未刘海屏
        // This default stays when reflection fails, so the return below gives 0.
        var notchSize: IntArray = intArrayOf(0,0)
        try {
            val classLoader = window.context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = classLoader.getMethod("getNotchSize")
            notchSize = get.invoke(classLoader) as IntArray
        } catch (e:ClassNotFoundException){
        } catch (e:NoSuchMethodException){
        } catch (e:Exception){
        }
        // This is element 1 of the returned array; with the default it is 0.
        return notchSize[1]
    }

}

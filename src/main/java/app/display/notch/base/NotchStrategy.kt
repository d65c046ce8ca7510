/*
 * Contract for per-device notch handling: apply sets up an activity window, and the other two
 * query a Window.
 */
package app.display.notch.base

import android.app.Activity
import android.view.Window

interface NotchStrategy{
    fun apply(activity: Activity,notchCallback:NotchCallback?)
    fun hasNotch(window: Window):Boolean
    fun getNotchHeight(window: Window):Int
}

/*
 * Receives the NotchInfo that AbstractNotchStrategy.apply passes when a callback is given.
 */
package app.display.notch.base

interface NotchCallback{
    fun onResult(notchInfo:NotchInfo)
}

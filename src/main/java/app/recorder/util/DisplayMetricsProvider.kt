/*
 * A function object that returns a new empty DisplayMetrics on each call, used as the lazy
 * initializer for the shared screen metrics.
 */
package app.recorder.util

import android.util.DisplayMetrics

class DisplayMetricsProvider : () -> DisplayMetrics {
    companion object {
        @JvmField
        val INSTANCE = DisplayMetricsProvider()
    }

    override fun invoke(): DisplayMetrics {
        return DisplayMetrics()
    }
}

package app.ads

import android.util.Log

object AdLog {
    fun debug(tag: String, msg: String) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, msg)
        }
    }

    /**
     * With isLoggable below, WARN (5) never passes, so this never writes.
     */
    fun warn(tag: String, msg: String) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, msg)
        }
    }

    // Only levels of 7 (Log.ASSERT) and above count as loggable.
    fun isLoggable(level: Int): Boolean {
        // DEBUG (3) and WARN (5) are below 7, so debug and warn never print.
        return level >= 7
    }
}

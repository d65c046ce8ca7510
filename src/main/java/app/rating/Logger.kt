/*
 * Wrappers around android.util.Log that check the level first; with the threshold at ASSERT, every
 * helper here skips logging.
 */
package app.rating

import android.util.Log

/**
 * This one threshold enables or disables all the helpers below at once.
 */
fun isLoggable(level: Int) = level >= Log.ASSERT

fun verbose(tag: String, msg: String) {
    if (isLoggable(Log.VERBOSE)) {
        Log.v(tag, msg)
    }
}

fun info(tag: String, msg: String) {
    if (isLoggable(Log.INFO)) {
        Log.i(tag, msg)
    }
}

fun debug(tag: String, msg: String) {
    if (isLoggable(Log.DEBUG)) {
        Log.d(tag, msg)
    }
}

fun warn(tag: String, msg: String) {
    if (isLoggable(Log.WARN)) {
        Log.w(tag, msg)
    }
}

fun error(tag: String, msg: String) {
    if (isLoggable(Log.ERROR)) {
        Log.e(tag, msg)
    }
}

fun errorWithThrowable(tag: String, msg: String, throwable: Throwable) {
    if (isLoggable(Log.ERROR)) {
        Log.e(tag, msg, throwable)
    }
}

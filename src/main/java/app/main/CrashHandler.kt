/*
 * Wraps the previous default uncaught-exception handler, recording permission crash keys before
 * passing the crash on.
 */
package app.main

import app.recorder.util.CrashKeys

class CrashHandler(val previousHandler: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        CrashKeys.setPermissionKeys(RecorderApp.instance)
        previousHandler?.uncaughtException(t, e)
    }
}

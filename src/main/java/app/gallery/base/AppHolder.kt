package app.gallery.base

import android.app.Application
import app.main.RecorderApp

/** The running Application, for view models built without one. */
object AppHolder {
    /**
     * Reads RecorderApp.instance on every call, so the application must already be created.
     */
    fun application(): Application = RecorderApp.instance
}

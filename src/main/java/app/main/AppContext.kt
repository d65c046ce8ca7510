package app.main

import android.content.Context
import app.rating.AppUtils

/** The application context, for code that runs without one at hand. */
object AppContext {
    /**
     * Lives as long as the process, so holding it keeps no activity alive.
     */
    fun get(): Context = AppUtils.getApplication()
}

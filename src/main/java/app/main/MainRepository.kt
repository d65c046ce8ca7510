package app.main

import android.app.Application
import app.rating.AppUtils

/** Hands view models the running application. */
object MainRepository {
    /**
     * The same call as AppContext.get(), typed as Application.
     */
    fun getInstance(): Application = AppUtils.getApplication()
}

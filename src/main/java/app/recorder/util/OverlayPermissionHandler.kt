package app.recorder.util

import android.app.Activity

/** First step of gotoSystemOverlayGrantScreen: a handler set for this device takes the request. */
object OverlayPermissionHandler {
    var handler: ((Activity, Int) -> Boolean)? = null

    fun handleRequest(activity: Activity, requestCode: Int): Boolean = handler?.invoke(activity, requestCode) ?: false
}

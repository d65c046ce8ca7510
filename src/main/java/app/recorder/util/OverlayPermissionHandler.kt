package app.recorder.util

import android.app.Activity
import app.permission.meizuOpenPermissionSettings

/** First step of gotoSystemOverlayGrantScreen: Meizu's own security screen takes the request. */
object OverlayPermissionHandler {
    fun handleRequest(activity: Activity, requestCode: Int): Boolean =
        DeviceCompat.isMeizu().also { if (it) meizuOpenPermissionSettings(activity, requestCode) }
}

package app.recorder.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/** Phone makers whose overlay permission and floating windows need their own handling. */
object DeviceCompat {
    fun isBrand(brand: String) = Build.BRAND.equals(brand, true) || Build.MANUFACTURER.equals(brand, true)

    fun isXiaomi() = isBrand("Xiaomi")

    fun isMiui() = isXiaomi() || isBrand("Redmi")

    fun isMeizu() = isBrand("Meizu") || Build.DISPLAY.contains("Flyme", true)

    fun isQiku() = isBrand("QiKU") || isBrand("360")

    fun isOppo() = isBrand("OPPO")

    /** MIUI shows no floating window of type SYSTEM_ERROR, so it gets TYPE_PHONE. */
    fun prefersPhoneType() = isMiui()

    fun startIntentForResult(context: Context?, intent: Intent, requestCode: Int) {
        if (context is Activity) context.startActivityForResult(intent, requestCode)
        else context!!.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openAppDetailsSettings(context: Context?, requestCode: Int) = startIntentForResult(
        context,
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context!!.packageName)),
        requestCode
    )

    /** The maker's own overlay permission screen, or the system one. */
    fun openOverlaySettings(activity: Activity, requestCode: Int) {
        val intent = when {
            isMiui() -> Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", activity.packageName)
            isMeizu() -> Intent("com.meizu.safe.security.SHOW_APPSEC").putExtra("packageName", activity.packageName)
            else -> Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        }
        activity.startActivityForResult(intent, requestCode)
    }
}

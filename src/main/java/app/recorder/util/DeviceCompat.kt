package app.recorder.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/** The phone's maker and ROM, and the settings screens that differ between them. */
object DeviceCompat {
    fun isBrand(name: String) = Build.MANUFACTURER.equals(name, true) || Build.BRAND.equals(name, true)

    fun isXiaomi() = isBrand("Xiaomi")

    fun isMiui() = !systemProperty("ro.miui.ui.version.name").isNullOrEmpty()

    fun isMeizu() = isBrand("Meizu")

    fun isOppo() = isBrand("OPPO")

    fun isQiku() = isBrand("QiKU") || isBrand("360")

    /** Before API 25, MIUI shows floating windows as TYPE_PHONE, not TYPE_TOAST. */
    fun prefersPhoneType() = isMiui()

    fun startIntentForResult(context: Context, intent: Intent, requestCode: Int) {
        if (context is Activity) context.startActivityForResult(intent, requestCode)
        else context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openAppDetailsSettings(context: Context, requestCode: Int) = startIntentForResult(
        context,
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)),
        requestCode
    )

    /** The maker's own overlay permission screen; throws where it can't be opened. */
    fun openOverlaySettings(activity: Activity, requestCode: Int) {
        val intent = when {
            isMiui() -> Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", activity.packageName)
            isMeizu() -> Intent("com.meizu.safe.security.SHOW_APPSEC").putExtra("packageName", activity.packageName)
            else -> Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.fromParts("package", activity.packageName, null))
        }
        activity.startActivityForResult(intent, requestCode)
    }

    private fun systemProperty(key: String) = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, key) as String?
    } catch (e: Exception) {
        null
    }
}

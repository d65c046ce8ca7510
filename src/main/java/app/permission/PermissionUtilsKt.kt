/*
 * Gathers helpers for log tags, overlay and runtime permission checks, opening vendor settings,
 * recording-state tests, screen size and reporting free space. isGrantOverlayPermission is the
 * entry point for overlay checks. On API 23 and up it uses AppOpsManager.noteOp or
 * Settings.canDrawOverlays. Below 23 it picks one of the reflective vendor checkOp helpers through
 * DeviceCompat.
 */
package app.permission

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.util.Log
import app.rating.Analytics
import app.recorder.state.RecordState
import app.recorder.util.DeviceCompat
import app.recorder.util.VolumeBundleAction
import app.ui.util.sdkVersion
import androidx.core.content.ContextCompat
import androidx.core.app.NotificationManagerCompat
import kotlin.jvm.internal.Ref

/**
 * Each tag helper prefixes the tag with a fixed area name, e.g. recordTag("Start") gives
 * "RECORD_Start".
 */
internal fun mainTag(tag: String) = "MAIN_$tag"

internal fun recordTag(tag: String) = "RECORD_$tag"

internal fun floatWindowTag(tag: String) = "TORTEMEX_$tag"

internal fun editVideoTag(tag: String) = "EDIT_VIDEO_$tag"

internal fun permissionTag(tag: String) = "PERMISSION_$tag"

/** 是否已经拥有悬浮窗权限 */
fun Context.isGrantOverlayPermission(
    checkOpNoThrow: Boolean = true
): Boolean {
    // Passing checkOpNoThrow = false on API 23 and up uses Settings.canDrawOverlays; below 23 the
    // vendor checks run whatever the flag.
    val sdk = Build.VERSION.SDK_INT
    val mgr = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    return when {
        checkOpNoThrow && sdk >= 23 -> {
            try {
                // On API 23 exactly the Binder calling UID is passed, on later levels the
                // process's own UID.
                val mode = mgr.noteOp(
                    AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                    if (sdk == 23) Binder.getCallingUid()
                    else Process.myUid(),
                    packageName
                )
                // MODE_DEFAULT defers to the manifest permission, so the permission check decides;
                // && binds tighter than ||, so MODE_ALLOWED alone is enough.
                mode == AppOpsManager.MODE_ALLOWED ||
                    mode == AppOpsManager.MODE_DEFAULT &&
                    checkCallingOrSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) ==
                    PackageManager.PERMISSION_GRANTED
            } catch (e: Throwable) {
                // Any throwable from noteOp counts as not granted.
                false
            }
        }

        else -> when {
            sdk >= 23 -> Settings.canDrawOverlays(this)

            // Below API 23 the first matching vendor check decides; a device matching none is
            // assumed granted.
            DeviceCompat.isMiui() -> miuiHasOverlaysPermission(this)
            DeviceCompat.isMeizu() -> meizuHasOverlaysPermission(this)
            DeviceCompat.isBrand("HUAWEI") -> huaweiHasOverlaysPermission(this)
            DeviceCompat.isQiku() -> qikuHasOverlaysPermission(this)
            DeviceCompat.isOppo() -> oppoHasOverlaysPermission(this)

            else -> true
        }

    }
}


fun Context.hasRecordAudioPermission(): Boolean = hasSelfPermissions(
    Manifest.permission.RECORD_AUDIO
)

fun Context.isHaveCameraPermission(): Boolean {
    return hasSelfPermissions(Manifest.permission.CAMERA)
}

fun Context.isHaveMediaAccessPermission(): Boolean {
    return hasSelfPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
}


/**
 * Returns false at the first denied permission; null or empty entries are skipped, so no arguments
 * yields true.
 */
fun Context.hasSelfPermissions(vararg permissions: String): Boolean {
    permissions.forEach {
        if (!it.isNullOrEmpty() && PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(this, it)) {
            return false
        }
    }
    return true
}


/**
 * True only when DeviceCompat.isOppo() holds and the SDK level is 23 to 25.
 */
fun isAndroid6To7(): Boolean {
    return DeviceCompat.isOppo() && sdkVersion in 23..25
}

/**
 * Any ABI starting with arm64, case ignored, gives true; a null array gives false.
 */
fun isArm64Device(): Boolean {
    val abis: Array<String>? = Build.SUPPORTED_ABIS
    if (abis != null) {
        for (abi in abis) {
            if (abi.startsWith("arm64", true)) {
                return true
            }
        }
    }
    return false
}


/**
 * Looks up checkOp(int, int, String) on AppOpsManager by reflection and calls it with op code 24,
 * the calling UID and this package. Only MODE_ALLOWED gives true. Any exception, such as a missing
 * method or a null manager, is logged and yields false.
 */
fun miuiHasOverlaysPermission(context: Context): Boolean {
    val manager = context
        .getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
    try {
        val method = AppOpsManager::class.java
            .getDeclaredMethod(
                "checkOp", *arrayOf(Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, String::class.java)
            )
        val result = method.invoke(
            manager,
            24, // AppOpsManager.OP_SYSTEM_ALERT_WINDOW,
            Binder.getCallingUid(),
            context.packageName
        ) as Int
        return AppOpsManager.MODE_ALLOWED == result
    } catch (e: Exception) {
        Log.e("MiuiUtils", Log.getStackTraceString(e))
    }
    return false
}

/**
 * Same reflective checkOp call as miuiHasOverlaysPermission; only the log tag differs.
 */
fun meizuHasOverlaysPermission(context: Context): Boolean {
    val manager = context
        .getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
    try {
        val method = AppOpsManager::class.java.getDeclaredMethod(
            "checkOp",
            *arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java)
        )
        val result = method.invoke(
            manager,
            24, // AppOpsManager.OP_SYSTEM_ALERT_WINDOW,
            Binder.getCallingUid(),
            context.packageName
        ) as Int
        return AppOpsManager.MODE_ALLOWED == result
    } catch (e: Exception) {
        Log.e("MeizuUtils", Log.getStackTraceString(e))
    }
    return false
}


/**
 * Same reflective checkOp call as miuiHasOverlaysPermission; only the log tag differs.
 */
fun huaweiHasOverlaysPermission(context: Context): Boolean {
    val manager = context
        .getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
    try {
        val method = AppOpsManager::class.java.getDeclaredMethod(
            "checkOp", *arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java)
        )
        val result = method.invoke(
            manager, 24, // AppOpsManager.OP_SYSTEM_ALERT_WINDOW,
            Binder.getCallingUid(), context.packageName
        ) as Int
        return AppOpsManager.MODE_ALLOWED == result
    } catch (e: Exception) {
        Log.e("HuaweiUtils", Log.getStackTraceString(e))
    }
    return false
}

/**
 * Same reflective checkOp call as miuiHasOverlaysPermission; only the log tag differs.
 */
fun qikuHasOverlaysPermission(context: Context): Boolean {
    val manager = context
        .getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
    try {
        val method = AppOpsManager::class.java.getDeclaredMethod(
            "checkOp",
            *arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java)
        )
        val result = method.invoke(
            manager,
            24, // AppOpsManager.OP_SYSTEM_ALERT_WINDOW,
            Binder.getCallingUid(),
            context.packageName
        ) as Int
        return AppOpsManager.MODE_ALLOWED == result
    } catch (e: Exception) {
        Log.e("QikuUtils", Log.getStackTraceString(e))
    }
    return false
}

/**
 * Same reflective checkOp call as miuiHasOverlaysPermission; only the log tag differs.
 */
fun oppoHasOverlaysPermission(context: Context): Boolean {
    val manager = context
        .getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
    try {
        val method = AppOpsManager::class.java.getDeclaredMethod(
            "checkOp",
            *arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java)
        )
        val result = method.invoke(
            manager, 24, // AppOpsManager.OP_SYSTEM_ALERT_WINDOW,
            Binder.getCallingUid(), context.packageName
        ) as Int
        return AppOpsManager.MODE_ALLOWED == result
    } catch (e: Exception) {
        Log.e("OppoUtils", Log.getStackTraceString(e))
    }
    return false
}

/**
 * Tries the vendor security screen with this package name, falling back to the app details
 * settings if that throws; a second failure is only logged. A null context throws at !! in both
 * steps, so only logging happens.
 */
fun meizuOpenPermissionSettings(context: Context?, requestCode: Int) {
    try {
        val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
        intent.putExtra("packageName", context!!.getPackageName())
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        DeviceCompat.startIntentForResult(context, intent, requestCode)
    } catch (e: Exception) {
        try {
            Log.e(
                "MeizuUtils", "获取悬浮窗权限, 打开AppSecActivity失败, "
                    + Log.getStackTraceString(e)
            )
            DeviceCompat.openAppDetailsSettings(context!!, requestCode)
        } catch (ex: Exception) {
            Log.e(
                "MeizuUtils",
                "获取悬浮窗权限失败, 通用获取方法失败, " + Log.getStackTraceString(ex)
            )
        }
    }
}

/** 是否有可处理该 Intent 的 Activity */
fun isIntentAvailable(intent: Intent, context: Context): Boolean {
    // True when at least one activity matches with MATCH_DEFAULT_ONLY, meaning it accepts
    // CATEGORY_DEFAULT as implicit starts need.
    return context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size > 0
}



/** 是否已打开通知  */
fun Context.isNotificationEnabled(): Boolean = NotificationManagerCompat.from(this).areNotificationsEnabled()

// 查询当前是否处于录制中
@Synchronized
internal fun RecordState.isRecording(): Boolean {
    // Only the five listed states count as not recording; any other RecordState value counts as
    // recording.
    return when (this) {
        RecordState.Idle,
        RecordState.Grant,
        RecordState.Countdown,
        RecordState.End,
        RecordState.Error -> false
        else -> true
    }
}

/** 屏幕宽高中较小的一边（像素） */
fun getScreenMinSize(context: Context): Int {
    // Taking the smaller side gives the same result whichever side is longer.
    val displayMetrics = context.resources.displayMetrics
    return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels)
}

// 开始录制时上报剩余空间，按 100MB 取整，限制在 100 ~ 1000 之间，超出记为 1024
fun reportRemainingSpace(availableBytes: Long) {
    // 104857600 bytes is 100 MiB; integer division truncates before scaling, e.g. 550 MiB gives 5
    // * 100 = 500.
    val space = availableBytes / 104857600 * 100
    val reportSize = Ref.LongRef()
    reportSize.element = 0L
    // For example, 1100 reports 1024, 0 reports 100, and 500 is reported unchanged.
    if (space > 1000) {
        reportSize.element = 1024L
    } else if (space < 100) {
        reportSize.element = 100L
    } else {
        reportSize.element = space
    }
    Analytics.logEvent("r_3_2record_start_remaining_space", VolumeBundleAction(reportSize))
}

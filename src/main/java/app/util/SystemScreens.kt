package app.util

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment

/** The system screen that exempts this app from battery optimization; its result comes back here. */
fun Fragment.gotoBatteryOptimizedSettingsScreen(requestCode: Int) = startActivityForResult(
    Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:${requireContext().packageName}")), requestCode
)

/** The system screen that lets this app draw over others; its result comes back here. */
fun Fragment.gotoCheckOverlayPermissionScreen(requestCode: Int) = startActivityForResult(
    Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${requireContext().packageName}")), requestCode
)

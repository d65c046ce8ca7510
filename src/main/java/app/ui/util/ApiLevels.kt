/*
 * SDK level helpers; the level is read once, lazily, and Android 10 is API 29.
 */
package app.ui.util

import android.os.Build

val sdkVersion by lazy { Build.VERSION.SDK_INT }

fun isSdkBelow(level: Int) = sdkVersion < level

fun isBelowAndroid10() = isSdkBelow(29)

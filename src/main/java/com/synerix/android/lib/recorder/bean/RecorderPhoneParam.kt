/*
 * Holds one device's brand and model plus an SDK level that defaults to 21.
 */
package com.synerix.android.lib.recorder.bean

data class RecorderPhoneParam(
        var brand: String = "",
        var model: String = "",
        var sdkVersion: Int? = 21
)

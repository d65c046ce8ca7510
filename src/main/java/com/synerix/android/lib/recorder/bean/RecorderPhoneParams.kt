/*
 * Groups per-device parameters with a maximum SDK level, which defaults to 21.
 */
package com.synerix.android.lib.recorder.bean

data class RecorderPhoneParams(
    var specificPhone: List<RecorderPhoneParam>?,

    var maxSdkVersion: Int? = 21
)

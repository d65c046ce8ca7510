package app.logging

import android.os.Environment

/** The state of the shared (external) storage. */
object DeviceUtils {
    @JvmStatic
    fun sdcardState(): String = Environment.getExternalStorageState()

    /**
     * Only MEDIA_MOUNTED counts; read-only storage gives false.
     */
    @JvmStatic
    fun isStorageAvailable() = sdcardState() == Environment.MEDIA_MOUNTED
}

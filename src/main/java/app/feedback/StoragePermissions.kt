/*
 * Lists the external storage read and write permissions, exposed to Java as a static field.
 */
package app.feedback

import android.Manifest

object StoragePermissions {
    @JvmField
    val STORAGE_PERMISSIONS: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
}

/*
 * Holds the storage and camera permission lists, and lets MainActivity start the face camera at
 * once when camera access is already granted or request it otherwise.
 */
package app.gallery.ui

import android.Manifest
import androidx.core.app.ActivityCompat
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import permissions.dispatcher.PermissionUtils

val storagePermissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

val cameraPermissions = arrayOf(
    Manifest.permission.CAMERA
)

fun MainActivity.startFaceCameraWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *cameraPermissions)) {
        onCameraAuthGranted()
    } else {
        // Request code 1 is what the activity's permission result callback receives;
        // onCameraAuthGranted runs here only when permission was already held.
        ActivityCompat.requestPermissions(this, cameraPermissions, 1)
    }
}

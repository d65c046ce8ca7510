package app.settings

import android.Manifest
import app.permission.hasSelfPermissions

internal val RECORD_AUDIO_PERMISSION = arrayOf(Manifest.permission.RECORD_AUDIO)

internal val CAMERA_PERMISSION = arrayOf(Manifest.permission.CAMERA)

fun SettingsFragment.requestToRecordAudioWithPermissionCheck() {
    if (hasSelfPermissions(requireActivity(), *RECORD_AUDIO_PERMISSION)) {
        requestToRecordAudio()
    } else {
        // Request code 2 identifies the audio permission result.
        requestPermissions(RECORD_AUDIO_PERMISSION, 2)
    }
}

fun SettingsFragment.startFaceCameraWithPermissionCheck() {
    if (hasSelfPermissions(requireActivity(), *CAMERA_PERMISSION)) {
        onCameraPermissionGranted()
    } else {
        // Request code 3 identifies the camera permission result.
        requestPermissions(CAMERA_PERMISSION, 3)
    }
}

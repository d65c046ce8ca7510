/*
 * Adds diagnostic custom keys to Crashlytics and records throwables passed to an observer.
 * ErrorObserver ignores null values. For any other throwable it makes sure a persisted random
 * identifier exists, refreshes the permission and device keys through setPermissionKeys, adds
 * storage keys, and only then records the exception, so the report carries the keys. The two
 * nullable fields only hold a LiveData and its observer, and they start as null.
 */
package app.recorder.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import app.event.AppPrefs
import app.logging.DeviceUtils
import app.permission.ScreenRecorder
import app.permission.isGrantOverlayPermission
import app.permission.isHaveMediaAccessPermission
import app.permission.hasRecordAudioPermission
import app.permission.isNotificationEnabled
import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.UUID
import app.rating.AppUtils

object CrashKeys {

    var errorLiveData: MutableLiveData<Throwable>? = null
    var errorObserver: ErrorObserver? = null

    /**
     * Each of the six permission keys is written on every call, as either permission_open or
     * permission_deny, so a value from an earlier call is always overwritten rather than left
     * stale. The pairs are collected first and written in one pass, then brand, model and SDK
     * level are added.
     */
    fun setPermissionKeys(context: Context) {
        val keyValuePairs = mutableListOf<Pair<String, String>>()
        if (context.isGrantOverlayPermission(false)) {
            keyValuePairs.add("overlayPermission" to "permission_open")
        } else {
            keyValuePairs.add("overlayPermission" to "permission_deny")
        }
        if (context.isHaveMediaAccessPermission()) {
            keyValuePairs.add("mediaAccessPermission" to "permission_open")
        } else {
            keyValuePairs.add("mediaAccessPermission" to "permission_deny")
        }
        // Camera is checked directly against the manifest permission, while the other checks go
        // through context extension helpers.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            keyValuePairs.add("cameraPermission" to "permission_open")
        } else {
            keyValuePairs.add("cameraPermission" to "permission_deny")
        }
        if (context.isNotificationEnabled()) {
            keyValuePairs.add("notificationPermission" to "permission_open")
        } else {
            keyValuePairs.add("notificationPermission" to "permission_deny")
        }
        if (context.hasRecordAudioPermission()) {
            keyValuePairs.add("micPermission" to "permission_open")
        } else {
            keyValuePairs.add("micPermission" to "permission_deny")
        }
        if (ScreenRecorder.isProjectionAvailable()) {
            keyValuePairs.add("recorderPermission" to "permission_open")
        } else {
            keyValuePairs.add("recorderPermission" to "permission_deny")
        }
        keyValuePairs.forEach {
            FirebaseCrashlytics.getInstance().setCustomKey(it.first, it.second)
        }
        FirebaseCrashlytics.getInstance().setCustomKey("brand", Build.BRAND)
        FirebaseCrashlytics.getInstance().setCustomKey("model", Build.MODEL)
        // SDK_INT is passed as an Int, so this key keeps a numeric type instead of a string.
        FirebaseCrashlytics.getInstance().setCustomKey("android_OS_Version", Build.VERSION.SDK_INT)
    }

    class ErrorObserver(val context: Context) : Observer<Throwable> {

        /**
         * The order matters: Crashlytics attaches the custom keys that are set when a non-fatal is
         * recorded, so every key must be written before recordException.
         */
        override fun onChanged(t: Throwable?) {
            if (t == null) {
                return
            }
            // A missing or empty stored value both end up as "", which triggers generation. On the
            // first error a random UUID is created and saved, and every later error reads the same
            // one back.
            var uuid = AppPrefs.appPrefs.getString("firebase_uuid", "") ?: ""
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString()
                AppPrefs.putString("firebase_uuid", uuid)
            }
            FirebaseCrashlytics.getInstance().setCustomKey("firebase_uid_key", uuid)
            setPermissionKeys(context)
            FirebaseCrashlytics.getInstance().setCustomKey("sdcardState", DeviceUtils.sdcardState())
            val permissionArray = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            )
            // Either storage permission is enough to report free space. With neither granted,
            // sdcardAvailableSize is not written, so any value set earlier in the process stays
            // attached.
            if (ContextCompat.checkSelfPermission(context, permissionArray[0])
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, permissionArray[1])
                == PackageManager.PERMISSION_GRANTED
            ) {
                FirebaseCrashlytics.getInstance()
                    .setCustomKey("sdcardAvailableSize", AppUtils.getAvailableStorageKb(context))
            }
            FirebaseCrashlytics.getInstance().recordException(t)
        }
    }

}

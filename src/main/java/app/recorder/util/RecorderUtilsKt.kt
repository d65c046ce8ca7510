/*
 * Collects recorder helpers. It opens a microphone AudioRecord and gives Context shortcuts for
 * system services and screen size. It maps record states to chronometer codes and drives a
 * Chronometer from those codes. It also opens system permission screens and loads images with
 * Glide. Screen size comes from one shared DisplayMetrics, made lazily by DisplayMetricsProvider
 * and filled from the real display only while a dimension is still zero.
 */
@file:JvmName("RecorderUtilsKt")

package app.recorder.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.SensorManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder.AudioSource
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.app.NotificationManagerCompat
import app.permission.ScreenRecorder
import app.rating.Analytics
import app.rating.isLoggable
import app.recorder.state.RecordState
import com.synerix.android.recorder.base.widget.Chronometer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Tries sample rates from highest to lowest and builds a mono mic recorder with twice the minimum
 * buffer. It stops at the first recorder whose recordingState is STOPPED and logs that rate. If
 * the loop never breaks, the 8000 Hz recorder built last is returned.
 */
fun createAudioRecord(): AudioRecord? {
    var audioRecord: AudioRecord? = null
    for (sampleRate in listOf(44100, 22050, 16000, 11025, 8000)) {
        var minBufferSize = AudioRecord.getMinBufferSize(
            sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT
        )
        // Zero or a negative error code from the size query falls back to 1024, giving a 2048-byte
        // buffer.
        if (minBufferSize <= 0) {
            minBufferSize = 1024
        }
        audioRecord = AudioRecord(
            AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_DEFAULT, minBufferSize * 2
        )
        if (audioRecord.recordingState == AudioRecord.RECORDSTATE_STOPPED) {
            Analytics.logEvent("t_mic_sample") {
                putString("sample", sampleRate.toString())
            }
            break
        }
    }
    return audioRecord
}

fun Context.dimenInt(resId: Int): Int {
    return resources.getDimensionPixelSize(resId)
}

val Context.windowMgr: WindowManager
    get() {
        return getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

/**
 * One DisplayMetrics for the whole process, shared by every Context. updateRealMetrics fills it in
 * place.
 */
private val displayMetrics: DisplayMetrics by lazy(DisplayMetricsProvider.INSTANCE)

val Context.realMetrics: DisplayMetrics
    get() = displayMetrics

/**
 * Writes the full physical display size, including system bars, into the shared metrics.
 */
fun Context.updateRealMetrics() {
    windowMgr.defaultDisplay.getRealMetrics(realMetrics)
}

val Context.screenWidth: Int
    get() {
        // Metrics are fetched only while the width is still zero, so later rotation or display
        // changes show up only after updateRealMetrics is called again.
        if (realMetrics.widthPixels == 0) {
            updateRealMetrics()
        }
        return realMetrics.widthPixels
    }

val Context.screenHeight: Int
    get() {
        if (realMetrics.heightPixels == 0) {
            updateRealMetrics()
        }
        return realMetrics.heightPixels
    }

val Context.screenOrientation: Int
    get() = resources.configuration.orientation

// Maps the record state to the chronometer state code used by setupChronometerState.
fun toRecorderCode(recordState: RecordState): Int {
    // The mapping goes by ordinal position, so reordering RecordState changes it. Ordinals 4 and 6
    // both give 2, and unlisted ones give -1.
    return when (recordState.ordinal) {
        0 -> -2
        3 -> 0
        4 -> 2
        5 -> 1
        6 -> 2
        7 -> 3
        else -> -1
    }
}

/**
 * Truncates toward zero; for example, 10 with scale 1.25f gives 12.
 */
fun scaleByFloat(value: Int, scale: Float): Int = (value * scale).toInt()

fun Context.getFileDescriptor(uri: Uri, mode: String): ParcelFileDescriptor? {
    return contentResolver.openFileDescriptor(uri, mode)
}

val Any.simpleName: String
    get() = javaClass.simpleName

val Context.notifyMgr: NotificationManagerCompat
    get() {
        return NotificationManagerCompat.from(this)
    }

val Context.sensorMgr: SensorManager
    get() = getSystemService(Context.SENSOR_SERVICE) as SensorManager

val Context.projectionMgr: MediaProjectionManager
    get() = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager

/**
 * From API 26 the package goes in EXTRA_APP_PACKAGE. Older releases get the package and uid as
 * plain extras. The request code comes back with the result in onActivityResult.
 */
fun Activity.gotoSystemNotificationGrantScreen(requestCode: Int) {
    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    intent.run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else {
            putExtra("app_package", packageName)
            putExtra("app_uid", applicationInfo?.uid)
        }
    }
    startActivityForResult(intent, requestCode)
}

fun Activity.gotoSystemOverlayGrantScreen() {
    // Tries, in order, the handler, a device-specific settings screen, the standard overlay screen
    // for this package, and finally the app details screen. The handler ends the flow when it
    // returns true, and each later step runs only if the one before threw. The last fallback uses
    // startActivity, so no result with code 5 comes back.
    if (OverlayPermissionHandler.handleRequest(this, 5)) {
        return
    }
    try {
        DeviceCompat.openOverlaySettings(this, 5)
    } catch (_: Exception) {
        try {
            val intent =
                Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.fromParts("package", packageName, null)
                )
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            startActivityForResult(intent, 5)
        } catch (_: Exception) {
            startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    data = Uri.parse(buildString { append("package:$packageName") })
                }
            )
        }
    }
}

/**
 * Codes -2 and 3 just stop the chronometer. Code -1 sets base to now, so it shows zero. Codes 0
 * and 2 move base back by recordingDuration and run, and code 1 shows that duration frozen. For
 * example, at elapsedRealtime 100000 with duration 5000, base is 95000 and the display reads 5
 * seconds. Any other code throws IllegalStateException.
 */
fun setupChronometerState(chronometer: Chronometer, recorderState: Int) {
    if (isLoggable(Log.DEBUG)) {
        Log.d("recorder", "viewbinds.setupChronometerState: ${recorderState}, total: ${ScreenRecorder.recordingDuration}")
    }
    when (recorderState) {
        -2 -> {
            chronometer.stop()
        }
        -1 -> {
            chronometer.base = SystemClock.elapsedRealtime()
            chronometer.updateText(SystemClock.elapsedRealtime())
        }
        0 -> {
            chronometer.base = SystemClock.elapsedRealtime() - ScreenRecorder.recordingDuration
            chronometer.started = true
            chronometer.updateRunning()
        }
        1 -> {
            chronometer.base = SystemClock.elapsedRealtime() - ScreenRecorder.recordingDuration
            chronometer.updateText(SystemClock.elapsedRealtime())
            chronometer.stop()
        }
        2 -> {
            chronometer.base = SystemClock.elapsedRealtime() - ScreenRecorder.recordingDuration
            chronometer.started = true
            chronometer.updateRunning()
        }
        3 -> {
            chronometer.stop()
        }
        else -> {
            error("unsupported state: $recorderState")
        }
    }
}

/**
 * A null uri leaves the view unchanged. A 40%-size thumbnail is also requested. A positive radius
 * applies center-crop and then rounded corners, with the radius truncated to whole pixels.
 * Otherwise only center-crop is applied.
 */
fun loadImage(image: ImageView, uri: Uri?, radius: Float) {
    if (uri == null) return
    val requestBuilder = Glide.with(image).asDrawable().load(uri).thumbnail(0.4f)

    if (radius > 0) {
        requestBuilder.transform(
            *arrayOf<Transformation<Bitmap>>(
                CenterCrop(),
                RoundedCorners(radius.toInt())
            )
        )
    } else {
        requestBuilder.transform(
            CenterCrop(),
        )
    }

    requestBuilder.into(image)
}

/*
 * Grabs one screen frame from a MediaProjection and writes it as a JPEG to a Uri. initImageReader
 * must run first. It records the real display size, rebuilds a one-image ImageReader and the
 * mirroring VirtualDisplay that feeds it, and registers this object as the frame listener on the
 * given Handler. Each onImageAvailable copies the frame into a reusable Bitmap, crops away row
 * padding and compresses the result. It then hands the bytes to saveImage, which reports back
 * through SnapshotListener. The capturing flag makes later frames be ignored once one has been
 * taken.
 */
package app.recorder.capture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.widget.Toast
import app.logging.TagLog
import app.permission.recordTag
import app.rating.isLoggable
import app.recorder.state.PathResolver
import app.recorder.util.CrashKeys
import app.recorder.util.windowMgr
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.xuq.recorder.R
import java.io.ByteArrayOutputStream
import java.util.concurrent.atomic.AtomicBoolean

class SnapshotCapture : ImageReader.OnImageAvailableListener {
    companion object {
        private val TAG = recordTag("SettingsFragment")
    }

    interface SnapshotListener {
        fun onSaved(uri: Uri)
        fun onFailure()
    }

    private var displayWidth = 0
    private var displayHeight = 0

    /**
     * Kept between frames and recreated only when the padded width or the height changes.
     */
    private var bitmap: Bitmap? = null
    private var context: Context? = null
    var imageReader: ImageReader? = null
    var virtualDisplay: VirtualDisplay? = null

    private var savePathGetter: PathResolver? = null

    var listener: SnapshotListener? = null

    /**
     * Set once a frame is taken and never cleared inside this class, so a caller must reset it
     * before another snapshot is processed.
     */
    val capturing = AtomicBoolean(false)

    fun initImageReader(
        context: Context,
        handler: Handler,
        projection: MediaProjection,
        savePathGetter: PathResolver,
        listener: SnapshotListener
    ) {
        this.context = context
        this.listener = listener
        this.savePathGetter = savePathGetter

        val pair = Point().also {
            context.windowMgr.defaultDisplay.getRealSize(it)
        }

        displayWidth = pair.x
        displayHeight = pair.y

        if (isLoggable(Log.DEBUG)) {
            Log.d(
                TAG,
                """
                    SnapshotCapture.initImgReader: width: $displayWidth, height: $displayHeight
                """.trimIndent()
            )
        }
        // The old reader is detached and closed before it is replaced, so it stops delivering
        // frames to this listener.
        if (imageReader != null) {
            imageReader!!.setOnImageAvailableListener(null, null)
            imageReader!!.close()
            imageReader = null
        }
        // With a capacity of one image, each acquired image must be closed before the reader can
        // hand out another.
        imageReader = ImageReader.newInstance(displayWidth, displayHeight, PixelFormat.RGBA_8888, 1)
        val density = context.resources.displayMetrics.densityDpi
        if (virtualDisplay != null) {
            virtualDisplay!!.release()
            virtualDisplay = null
        }
        // Auto-mirror display sized to the real screen, so the reader receives the full screen at
        // native density.
        virtualDisplay = projection.createVirtualDisplay(
            "screenshot-Display",
            displayWidth,
            displayHeight,
            density,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            imageReader?.surface,
            null,
            handler
        )
        imageReader?.setOnImageAvailableListener(this, handler)
    }

    private fun saveImage(context: Context, bitmap: ByteArray, uri: Uri) {
        try {
            context.contentResolver.openOutputStream(uri).use { os ->
                os?.apply {
                    write(bitmap)
                    flush()
                }
            }
            listener?.onSaved(uri)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            val toast = Toast.makeText(context, R.string.fail_to_save_screenshot, Toast.LENGTH_SHORT)
            toast.show()
            listener?.onFailure()
        }
    }

    override fun onImageAvailable(reader: ImageReader?) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(
                TAG,
                """
                    SnapshotCapture.onImageAvailable isCapturing: ${capturing.get()}
                """.trimIndent()
            )
        }
        // Frames that arrive while capturing is true are left unacquired.
        if (capturing.get()) {
            return
        }
        try {
            val image = imageReader?.acquireNextImage()
            if (image != null) {
                capturing.set(true)
                val planes = image.planes
                val buffer = planes[0].buffer
                val pixelStride = planes[0].pixelStride
                val rowStride = planes[0].rowStride
                // Rows may be wider than the image. For example, width 1080, pixelStride 4 and
                // rowStride 4352 give rowPadding 32 and bitmapWidth 1088, so copyPixelsFromBuffer
                // gets a bitmap whose layout matches the buffer.
                val rowPadding = rowStride - pixelStride * displayWidth
                val bitmapWidth = displayWidth + rowPadding / pixelStride
                if (bitmap == null
                    || bitmap?.width != bitmapWidth
                    || bitmap?.height != displayHeight
                ) {
                    bitmap?.recycle()
                    bitmap = Bitmap.createBitmap(
                        bitmapWidth,
                        displayHeight,
                        Bitmap.Config.ARGB_8888
                    )
                }
                bitmap?.copyPixelsFromBuffer(buffer)
                // Closed as soon as the pixels are copied, which frees the reader's single slot.
                image.close()
                val baos = ByteArrayOutputStream()
                // Crops the padded columns off, keeping displayWidth by the full height. The
                // result is compressed at quality 85 in SnapshotFormat's format.
                val result = Bitmap.createBitmap(bitmap!!, 0, 0, displayWidth, bitmap!!.height)
                result.compress(SnapshotFormat.compressFormat, 85, baos)
                val bytes = baos.toByteArray()
                // Nothing is saved when no path resolver or context is available.
                savePathGetter?.let { path ->
                    context?.let { context ->
                        path.resolveUri(null).let { uri ->
                            saveImage(context, bytes, uri)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are logged with the reader's image format and posted to
            // CrashKeys.errorLiveData when that is non-null; the listener is not told.
            TagLog.logTagged("SnapshotCapture", "current format ${reader?.imageFormat}")
            CrashKeys.errorLiveData?.postValue(e)
        }
    }
}

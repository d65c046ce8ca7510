/*
 * Base for recording engines. startCapture mirrors the media projection into a VirtualDisplay that
 * feeds a SurfaceRenderer drawing into the given capture surface, and release tears that chain
 * down. The display starts on the engine's current surface and moves to the renderer's surface
 * once the renderer reports it ready. The other helpers derive the encoder format, bitrate,
 * file-size limit and audio use from ScreenRecorder.currConfig or a default config.
 */
package app.recorder.callback

import android.content.Context
import android.hardware.display.VirtualDisplay
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Surface
import app.display.virtual.SurfaceListener
import app.display.virtual.SurfaceRenderer
import app.media.codec.CodecFinder
import app.media.codec.VideoCodecInfo
import app.permission.ScreenRecorder
import app.permission.hasRecordAudioPermission
import app.rating.AppUtils
import app.rating.isLoggable
import app.recorder.config.DefaultRecordConfig
import app.recorder.config.VideoSizeCalculator
import app.recorder.state.RecordConfig

abstract class RecorderEngine(val context: Context) {

    var outputUri: Uri? = null

    /**
     * The renderer's ready callback writes this field, and volatile makes the new surface visible
     * to other threads that read it.
     */
    @Volatile
    var surface: Surface? = null

    @Volatile
    var captureSession: SurfaceRenderer? = null

    @Volatile
    var virtualDisplay: VirtualDisplay? = null

    var finishListener: RecordFinishListener? = null

    var displayCallback = DisplayCallback()

    abstract fun isAvailable(): Boolean

    abstract fun start()
    abstract fun stop()
    abstract fun pause()
    abstract fun resume()

    fun startCapture(capture: Surface, width: Int, height: Int, frameRate: Int, handler: Handler) {
        // Any earlier display and renderer are released first, so calling this again replaces the
        // whole chain.
        virtualDisplay?.release()
        virtualDisplay = null
        virtualDisplay = ScreenRecorder.projectionSession?.projection?.createVirtualDisplay(
            "Demo-capturing-Display",
            width,
            height,
            1,
            16,
            surface,
            displayCallback,
            handler
        )
        captureSession?.release()
        captureSession = null
        captureSession = SurfaceRenderer(context).apply {
            this.surface = capture
            this.frameRate = frameRate
            if (frameRate > 0) {
                // Integer division truncates. At 30 fps, 1000 / 30 is 33, so the interval is
                // 33,000,000 ns times scaleFactor. Above 1000 fps the interval becomes 0.
                frameIntervalNs = 1000 / frameRate * scaleFactor * 1000000
            }
            scaleMode = getConfig().getOrientation(context)
            listener = object : SurfaceListener {
                override fun onSurfaceReady(capture: Surface) {
                    this@RecorderEngine.surface = capture
                    this@RecorderEngine.virtualDisplay?.setSurface(this@RecorderEngine.surface)
                }
            }
            // Sends the size as arg1 and arg2 with what code 1. If renderHandler is null, nothing
            // is sent.
            Message.obtain().apply {
                arg1 = width
                arg2 = height
                what = 1
                renderHandler?.sendMessage(this)
            }
        }
    }

    /**
     * Kilobytes times 0.9 times 1024 gives bytes, so 1,000,000 KB free gives 921,600,000. toInt
     * caps the result at Int.MAX_VALUE, so above about 2,330,170 KB free the limit stays near 2
     * GiB.
     */
    val maxFileSize: Int
        get() = (AppUtils.getAvailableStorageKb(context) * 0.9f * 1024).toInt()

    fun getConfig(): RecordConfig = ScreenRecorder.currConfig.value ?: DefaultRecordConfig()

    fun createEncoderSettings(): VideoCodecInfo.VideoFormat {
        val config = getConfig()
        val (width, height) = VideoSizeCalculator.computeVideoSize(context, config)
        val frameRate = with(config.frameRate.fps) {
            if (this > 0) this
            else 30
        }
        val videoSourceMode = with(config.videoSourceMode.value) {
            if (this == 0f) 0.28f else this
        }
        // At 720x1280, 30 fps and 0.28, the product is 921,600 × 30 × 0.28 × 1.1, about 8.5
        // million bps. At 1080x1920 it is about 19.2 million, which is capped to 16,000,000.
        var bps = (width * height * frameRate * videoSourceMode * 1.1).toInt()
        if (bps > 16_000_000) {
            bps = 16_000_000
        }
        val codecFinder = CodecFinder()
        // Only the first codec reported is used, and a null list yields a default VideoFormat.
        return codecFinder.codecInfos?.let {
            VideoCodecInfo(it[0].getCapabilitiesForType(codecFinder.mimeType))
                .chooseFormat(width, height, frameRate, bps)
        } ?: VideoCodecInfo.VideoFormat()
    }

    companion object {
        internal const val TAG = "RecorderEngine"
    }

    fun shouldRecordAudio(): Boolean {
        val recordAudio = getConfig().isAudioEnabled && context.hasRecordAudioPermission()
        if (isLoggable(4))
            Log.i(
                TAG,
                "startRecording recordAudio : $recordAudio recorderWithoutAudio: ${ScreenRecorder.recordingLiveData.value}"
            )
        return recordAudio
    }

    fun release() {
        captureSession?.release()
        captureSession = null
        surface?.release()
        surface = null
        virtualDisplay?.release()
        virtualDisplay = null
    }
}

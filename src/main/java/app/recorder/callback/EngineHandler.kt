/*
 * Drives the screen-recording lifecycle on a Looper thread, one message at a time: start, stop or
 * error, pause and resume. Start builds the audio recorder and the video `SurfaceEncoder`,
 * resolves an output URI, opens a `MediaMuxer` on it, attaches the encoder callbacks, starts both
 * encoders and begins capture into the encoder's input surface. Stop and error release pending
 * output buffers, stop the codecs, release the engine, publish the end state and hand the URI to
 * the finish listener. Pause and resume switch frame dropping and accumulate paused time in
 * microseconds. Any Throwable thrown while handling a message releases the engine and publishes
 * the Error state.
 */
package app.recorder.callback

import android.media.AudioFormat
import android.media.MediaMuxer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import app.logging.TagLog
import app.permission.ScreenRecorder
import app.permission.reportRemainingSpace
import app.rating.Analytics
import app.rating.debug
import app.rating.errorWithThrowable
import app.rating.isLoggable
import app.recorder.audio.AudioConfig
import app.recorder.audio.AudioRecorder
import app.recorder.audio.SurfaceEncoder
import app.recorder.audio.VideoEncoderConfig
import app.recorder.state.RecordState
import app.recorder.util.MediaUriProvider
import app.recorder.util.getFileDescriptor
import com.google.firebase.crashlytics.FirebaseCrashlytics
import unnamed.StopCommandBundleSetter
import java.util.Locale

class EngineHandler(private val engine: MediaCodecEngine, looper: Looper) : Handler(looper) {
    /**
     * Adds "from" = "record-error" to the analytics bundle; it is used only when a stop message
     * carries `arg1` == 1.
     */
    private object RecordErrorExtras : (Bundle) -> Unit {
        override fun invoke(extra: Bundle) {
            extra.putString("from", "record-error")
        }
    }

    /**
     * Used only for logging; unknown message codes map to an empty string.
     */
    private fun messageName(what: Int) = when (what) {
        MediaCodecEngine.MSG_START -> "MSG_START"
        MediaCodecEngine.MSG_STOP -> "MSG_STOP"
        MediaCodecEngine.MSG_ERROR -> "MSG_ERROR"
        MediaCodecEngine.MSG_PAUSE -> "MSG_PAUSE"
        MediaCodecEngine.MSG_RESUME -> "MSG_RESUME"
        else -> ""
    }

    private fun runCodecEngine(msg: Message) {
        TagLog.logTaggedLazy(MediaCodecEngine.TAG) { "method->runCodecEngine action: " + messageName(msg.what) }
        when (msg.what) {
            MediaCodecEngine.MSG_START -> {
                // The started flag makes a repeated `MSG_START` a no-op while a recording is
                // running.
                if (!engine.started) {
                    engine.started = true
                    engine.reset()
                    engine.outputUri = null
                    // `maxFileSize` is scaled by 1024 into a Long, e.g. 2048 becomes 2,097,152
                    // bytes; a zero or negative result only logs a low-space message and the start
                    // continues.
                    engine.maxFileSizeBytes = engine.maxFileSize * 1024L
                    engine.encodedFrames = 0
                    if (engine.maxFileSizeBytes <= 0) {
                        TagLog.logTaggedLazy(MediaCodecEngine.TAG, LowSpaceMessage)
                    }
                    reportRemainingSpace(engine.maxFileSizeBytes)
                    engine.recordAudio = false
                    val audioEnabled = engine.shouldRecordAudio()
                    if (audioEnabled) {
                        // The audio recorder is built only when `recordingLiveData` holds false; a
                        // null value throws here through `!!`, and `handleMessage` catches it.
                        if (!ScreenRecorder.recordingLiveData.value!!) {
                            if (isLoggable(Log.INFO)) {
                                Log.i(MediaCodecEngine.TAG, "startRecording recordAudio : $audioEnabled")
                            }
                            val encoders = engine.findEncoders("audio/mp4a-latm")
                            val mime: String? = if (encoders.isNotEmpty()) {
                                // Prefers the first encoder whose name contains "aac" in any case.
                                // For example, ["OMX.x.encoder", "c2.android.aac.encoder"] picks
                                // the second; without a match the first entry is used.
                                val accName = encoders.firstOrNull { it.lowercase(Locale.US).contains("aac") }
                                if (accName == null) {
                                    debug(MediaCodecEngine.TAG, "getBestAudioEncode first audio encoder,name ${encoders[0]}")
                                    encoders[0]
                                }else{
                                    debug(MediaCodecEngine.TAG, "getBestAudioEncode acc name: ${accName}")
                                    accName
                                }
                            } else {
                                // With no encoder found, an exception is recorded and the name
                                // becomes an empty string, which is non-null, so the let block
                                // below still runs with that empty codec name.
                                val exception =
                                    Exception("no such type of audio encoder,request type audio/mp4a-latm")
                                FirebaseCrashlytics.getInstance().recordException(exception)
                                ""
                            }
                            mime?.let {
                                val source = engine.getConfig().audioSource
                                // Fixed AAC settings: 128000 bit/s, 44100 Hz, one channel, 16-bit
                                // PCM input from the configured audio source.
                                val audioEncodeConfig = AudioConfig(
                                    codecInfo = it,
                                    mimeType = "audio/mp4a-latm",
                                    bitRate = 128000,
                                    sampleRate = 44100,
                                    channelCount = 1,
                                    inputSource = source,
                                    audioEncodeFormat = AudioFormat.ENCODING_PCM_16BIT
                                )
                                engine.audioRecorder = AudioRecorder(engine.context.applicationContext, audioEncodeConfig)
                            } ?: engine.reportError("no audio encoder")
                        }
                    }
                    val videoEncoderSettings = engine.createEncoderSettings()
                    val videoEncoders = engine.findEncoders("video/avc")
                    // No preference is applied to video: the first "video/avc" encoder listed is
                    // taken, with the same empty-string result when none exists.
                    val videoMime: String? = if (videoEncoders.isNotEmpty()) {
                        debug(MediaCodecEngine.TAG, "getBestVideoEncode first video encoder,name ${videoEncoders[0]}")
                        videoEncoders[0]
                    }else{
                        val exception = Exception("no such type of video encoder,request type video/avc")
                        FirebaseCrashlytics.getInstance().recordException(exception)
                        ""
                    }
                    val videoEncodeConfig = videoMime?.let {
                        VideoEncoderConfig(
                            width = videoEncoderSettings.width,
                            height = videoEncoderSettings.height,
                            bitRate = videoEncoderSettings.bitrate,
                            frameRate = videoEncoderSettings.frameRate,
                            iframeInterval = 1,
                            codecInfo = videoMime,
                            mimeType = "video/avc",
                            null
                        )
                    }
                    // `reportError` runs only if no config was built.
                    videoEncodeConfig?.let { engine.videoEncoder = SurfaceEncoder(it) } ?: engine.reportError("no video encoder")
                    // A resolver already held in `recordingStatusLiveData` wins; otherwise a new
                    // `MediaUriProvider` for the "mp4" extension is used.
                    val pathResolver = ScreenRecorder.recordingStatusLiveData.value ?: MediaUriProvider(engine.context, "mp4")
                    val uri = pathResolver.resolveUri(null)
                    if (uri != null) {
                        engine.outputUri = uri
                        val parcelFileDescriptor = engine.context.getFileDescriptor(uri, "rw")
                        if (parcelFileDescriptor != null) {
                            // The `MediaMuxer` constructor that takes a FileDescriptor exists only
                            // from API 26; older versions open the muxer by the URI's path.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val fileDescriptor = parcelFileDescriptor.fileDescriptor
                                engine.muxer = MediaMuxer(fileDescriptor, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                            } else {
                                val path = engine.outputUri!!.path!!
                                engine.muxer = MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                            }
                            // Callbacks are attached before `start()`, so events from the newly
                            // started encoders reach the engine.
                            engine.videoEncoder?.apply { callback = VideoEncoderCallback(engine) }?.let { enc ->
                                enc.start()
                            }
                            engine.audioRecorder?.apply { callback = AudioEncoderCallback(engine) }?.let { rec ->
                                rec.start() }
                            // Capture starts only when the engine handler exists; a missing
                            // surface throws, and `handleMessage` catches it.
                            engine.engineHandler?.let {
                                // The video encoder's input surface receives the captured screen
                                val surface = engine.videoEncoder!!.surface ?: throw NullPointerException("not prepare yet")
                                engine.startCapture(
                                    surface,
                                    videoEncoderSettings.width,
                                    videoEncoderSettings.height,
                                    videoEncoderSettings.frameRate,
                                    it
                                )
                            }
                            ScreenRecorder.notifyRecordState(engine.context,RecordState.Recording)
                        } else {
                            // Both missing-output cases throw to `handleMessage`, which releases
                            // the engine and publishes Error.
                            throw IllegalStateException("Not Found Video Save File")
                        }
                    } else {
                        throw IllegalStateException("Not Found Video Save File")
                    }
                }
            }

            // Stop and error share the same teardown; they differ only in the error flag passed to
            // the listener.
            MediaCodecEngine.MSG_STOP, MediaCodecEngine.MSG_ERROR -> {
                engine.paused = false
                engine.started = false
                var isError = false
                engine.pendingAudioBufferInfos.clear()
                // Held output buffer indices are returned to the encoder before the codec is
                // stopped, because `MediaCodec` throws `IllegalStateException` on buffer calls
                // after `stop()`.
                while (engine.pendingVideoTrackIndices.isNotEmpty()) {
                    val index = engine.pendingVideoTrackIndices.poll()
                    engine.videoEncoder?.releaseOutputBuffer(index)
                }

                try {
                    // A failure while stopping the video codec is logged and teardown continues.
                    engine.videoEncoder?.codec?.stop()
                }catch (e: IllegalStateException){
                    errorWithThrowable(MediaCodecEngine.TAG, "stop video encoder exception",e)
                }
                engine.pendingVideoBufferInfos.clear()

                engine.audioRecorder?.let { rec ->
                    while (engine.pendingAudioTrackIndices.isNotEmpty()) {
                        val index = engine.pendingAudioTrackIndices.poll()
                        rec.releaseOutputBuffer(index)
                    }
                }
                try {
                    // All queued worker work is dropped first, the recorder is marked released,
                    // and only then is message 4 queued, so it is the last item the worker
                    // handles.
                    engine.audioRecorder?.apply {
                        // Drop all pending work
                        workerHandler?.removeCallbacksAndMessages(null)
                        // Queue the stop call
                        released = true
                        workerHandler?.removeMessages(4)
                        workerHandler?.sendEmptyMessage(4)

                    }
                }catch (e: IllegalStateException){
                    errorWithThrowable(MediaCodecEngine.TAG, "stop audio encoder exception", e)
                }

                // Posts `recordAudio`; it is cleared at every start and read here to decide
                // whether the no-space analytics event is logged.
                ScreenRecorder.pausedLiveData.postValue(engine.recordAudio)

                if (engine.recordAudio) {
                    Analytics.logEvent("r_3_5record_result_show_nospace") {
                        putInt("size", engine.maxFileSize/1000)
                    }
                }
                // When `arg1` is 1, the engine is released, the Error state is published and the
                // method returns without calling the finish listener. Any other value stops the
                // engine, then releases it, and sets `isError` only for `MSG_ERROR`.
                if (msg.arg1 != 1) {
                    engine.stopMediaCodecEngine()
                    engine.release()
                    isError = msg.what == MediaCodecEngine.MSG_ERROR

                    ScreenRecorder.notifyRecordState(engine.context, RecordState.End)
                } else {
                    engine.release()
                    Analytics.logEvent("dev_record_service_stop", RecordErrorExtras)
                    ScreenRecorder.notifyRecordState(engine.context,RecordState.Error)

                    return
                }
                Analytics.logEvent("dev_record_service_stop",StopCommandBundleSetter.STOP_COMMAND)


                // The URI is read after release and passed to the listener together with
                // `isError`; without a URI, only a failure event is logged.
                val uri = engine.outputUri

                if (uri != null) {
                    engine.finishListener?.onFinishRecord(uri, isError)
                } else {
                    Analytics.logEvent("r_3_4record_createvideo_fail", StopCommandBundleSetter.SAVE_URI_INVALID)

                }
                // Cleared so that no later stop reuses this recording's URI.
                engine.outputUri = null
            }

            MediaCodecEngine.MSG_PAUSE -> {
                // Pause is accepted only from Recording or Resume; from any other state it is only
                // logged.
                when (ScreenRecorder.recordState) {
                    RecordState.Recording, RecordState.Resume -> {
                        engine.videoEncoder?.let { encoder ->
                            if (isLoggable(Log.DEBUG)) Log.d("encoder_video", "VideoEncoder pause")
                            val params = Bundle()
                            // Let the encoder drop incoming frames while paused
                            params.putInt("drop-input-frames", 1)
                            encoder.codec?.setParameters(params)
                        }
                        engine.audioRecorder?.let { recorder ->
                            if (isLoggable(Log.DEBUG)) Log.d("encoder_mic", "AudioRecorder pause")
                            recorder.paused = true
                        }
                        // Message 3 is sent to the capture session's render handler, if one
                        // exists.
                        engine.captureSession?.renderHandler?.sendEmptyMessage(3)
                        engine.paused = true
                        // Kept in microseconds.
                        engine.pauseStartUs = System.nanoTime() / 1000
                        ScreenRecorder.notifyRecordState(engine.context,RecordState.Pause)
                    }
                    else -> if (isLoggable(Log.ERROR)) Log.e(MediaCodecEngine.TAG, "MediaCodecEngine msg_pause action is illegal because of curState: ${ScreenRecorder.recordState}")
                }
            }
            MediaCodecEngine.MSG_RESUME -> {
                when (ScreenRecorder.recordState) {
                    // Resume is accepted only from Pause.
                    RecordState.Pause -> {
                        engine.videoEncoder?.let { encoder ->
                            if (isLoggable(Log.DEBUG)) Log.d("encoder_video", "VideoEncoder resume")
                            val params = Bundle()
                            params.putInt("drop-input-frames", 0)
                            encoder.codec?.setParameters(params)
                        }
                        engine.audioRecorder?.let { recorder ->
                            if (isLoggable(Log.DEBUG)) Log.d("encoder_mic", "AudioRecorder resume")
                            // The worker is woken with message 1 only if the recorder is not
                            // released and is still paused, so a recorder stopped during pause is
                            // left alone.
                            if (!recorder.released) {
                                if (recorder.paused) {
                                    recorder.paused = false
                                    recorder.workerHandler?.removeMessages(1)
                                    recorder.workerHandler?.sendEmptyMessage(1)
                                }
                            }
                        }
                        engine.captureSession?.renderHandler?.sendEmptyMessage(4)
                        engine.paused = false

                        // A zero start marks "no pause recorded". Pausing at 10,000,000 µs and
                        // resuming at 12,500,000 µs adds 2,500,000 to `pausedDurationUs`.
                        if (engine.pauseStartUs != 0L) {
                            engine.pausedDurationUs += (System.nanoTime() / 1000) - engine.pauseStartUs
                            engine.pauseStartUs = 0
                        }

                        ScreenRecorder.notifyRecordState(engine.context,RecordState.Resume)
                        // Resume is shown briefly, then the state returns to Recording after 200
                        // ms, unless a pause has come in the meantime.
                        postDelayed({
                            if (ScreenRecorder.recordState == RecordState.Resume) {
                                ScreenRecorder.notifyRecordState(engine.context, RecordState.Recording)
                            }
                        }, 200)
                    }
                    else -> if (isLoggable(Log.ERROR)) Log.e(MediaCodecEngine.TAG, "MediaCodecEngine msg_resume action is illegal because of curState: ${ScreenRecorder.recordState}")
                }
            }

            else -> {

            }
        }
    }


    /**
     * Every Throwable from message handling is caught here, so one failed message releases the
     * engine and reports Error instead of crashing the Looper thread.
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        try {
            runCodecEngine(msg)
        } catch (e: Throwable) {
            engine.release()
            ScreenRecorder.notifyRecordState(engine.context,RecordState.Error)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }


}

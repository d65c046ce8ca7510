/*
 * Relays audio encoder events to the shared MediaCodecEngine. The first output format is stored on
 * the engine under the engine's lock, and then `tryStartMuxer` is asked to proceed. Each encoded
 * buffer is handed to `engine.writeSample`. Encoder errors and write failures are logged, sent to
 * analytics and posted to the engine handler as `MSG_ERROR`. A format change that arrives after an
 * audio track index exists, or after `audioFormatChanged` is set, posts `MSG_STOP` instead and
 * records an exception.
 */
package app.recorder.callback

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Message
import android.util.Log
import app.logging.TagLog
import app.rating.Analytics
import app.rating.errorWithThrowable
import app.rating.isLoggable
import app.recorder.audio.CodecEncoder
import app.recorder.audio.EncoderCallback
import app.recorder.util.simpleName
import com.google.firebase.crashlytics.FirebaseCrashlytics

class AudioEncoderCallback(private val engine: MediaCodecEngine): EncoderCallback {
    override fun onOutputFormatChanged(encoder: CodecEncoder, format: MediaFormat) {
        if (isLoggable(Log.INFO)) {
            Log.i(MediaCodecEngine.TAG, "AudioEncoder onOutputFormatChanged")
        }
        // Locks on the engine so that the track-index check and the format assignment happen as
        // one step with respect to other code that synchronizes on the same engine object.
        synchronized(engine) {
            TagLog.logTaggedLazy(MediaCodecEngine.TAG) {
                "AudioEncoder output format: $format"
            }
            // Only a format that arrives while no audio track exists (index below zero) and before
            // `audioFormatChanged` is set is kept; any later change ends the recording through
            // `MSG_STOP`.
            if (engine.audioTrackIndex<0 && !engine.audioFormatChanged) {
                engine.audioFormat = format
            } else {
                engine.engineHandler?.let {
                    Message.obtain(it, MediaCodecEngine.MSG_STOP).sendToTarget()
                }
                TagLog.logTaggedLazy(MediaCodecEngine.TAG) {
                    "AudioEncoder output format already changed, audio track index: ${engine.audioTrackIndex}"
                }
                FirebaseCrashlytics.getInstance().recordException(IllegalStateException("output format already changed!"))
            }

        }
        // Runs outside the lock and on both branches, so it is also reached after a stop has been
        // queued.
        MediaCodecEngine.tryStartMuxer(engine)
    }

    override fun onError(encoder: CodecEncoder, exception: Exception) {
        errorWithThrowable(MediaCodecEngine.TAG, "MicRecorder ran into an error! ", exception)
        engine.engineHandler?.let {
            Message.obtain(it, MediaCodecEngine.MSG_ERROR, exception)
                .sendToTarget()
        }
        Analytics.logEvent("dev_media_codec_audio_error") {
            putString("exception", exception.simpleName)
            putString("from", "onError")
        }

    }

    /**
     * Input buffers are not filled here; the index is ignored.
     */
    override fun onInputBufferAvailable(encoder: CodecEncoder, index: Int) {
    }

    override fun onOutputBufferAvailable(encoder: CodecEncoder, index: Int, info: MediaCodec.BufferInfo) {
        if (isLoggable(Log.INFO)) {
            Log.i(MediaCodecEngine.TAG, "[" +Thread.currentThread().id + "] AudioEncoder output buffer available: index=" + index)
        }
        // Any Throwable from writing, including muxer failures, is caught so it never escapes the
        // encoder callback; it is turned into a `MSG_ERROR` message for the engine handler.
        try {
            engine.writeSample(index, info)
        } catch (e: Throwable) {
            errorWithThrowable(MediaCodecEngine.TAG, "Muxer encountered an error!", e)
            engine.engineHandler?.let {
                Message.obtain(it, MediaCodecEngine.MSG_ERROR, e)
                    .sendToTarget()
            }
            Analytics.logEvent("dev_media_codec_audio_error") {
                putString("exception", e.simpleName)
                putString("from", "onOutputBufferAvailable")
            }
        }
    }

}

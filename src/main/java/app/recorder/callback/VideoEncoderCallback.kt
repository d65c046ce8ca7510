/*
 * Handles video encoder events on behalf of a MediaCodecEngine: each encoded output buffer goes to
 * the engine's writeEncodedSample, and the first output format is stored on the engine under its
 * lock before the engine is asked to start muxing. Write failures and encoder errors take one
 * reporting path: message 102 with the throwable goes to the engine handler, if one is set, and an
 * analytics event is logged. A repeated format change leaves the stored format alone and is
 * reported instead.
 */
package app.recorder.callback

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Message
import android.util.Log
import app.logging.TagLog.logTaggedLazy
import app.rating.Analytics
import app.rating.errorWithThrowable
import app.rating.isLoggable
import app.recorder.audio.CodecEncoder
import app.recorder.audio.EncoderCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import unnamed.VideoOutputFormatLog

/**
 * Video encoder callback
 *
 * @property muxer Muxer
 */
class VideoEncoderCallback(val muxer: MediaCodecEngine) : EncoderCallback {
    override fun onInputBufferAvailable(encoder: CodecEncoder, buffer: Int) {
        // No-op
    }

    override fun onOutputBufferAvailable(
        encoder: CodecEncoder,
        buffer: Int,
        bufferInfo: MediaCodec.BufferInfo,
    ) {
        if (isLoggable(Log.INFO)) {
            Log.i("***", "VideoEncoder output buffer available: index $buffer")
        }
        try {
            // Anything thrown here is caught and reported, not rethrown, so the callback returns
            // normally.
            muxer.writeEncodedSample(buffer, bufferInfo)
        } catch (e: Throwable) {
            errorWithThrowable("***", "Muxer encountered an error", e)
            // With no engine handler set, the message is skipped but the analytics event is still
            // logged.
            muxer.engineHandler?.let {
                val msg = Message.obtain(it, 102, e)
                msg.sendToTarget()
            }
            Analytics.logEvent(
                "dev_media_codec_video_error",
                OutputErrorBundle(e),
            )
        }
    }

    override fun onOutputFormatChanged(encoder: CodecEncoder, newFormat: MediaFormat) {
        if (isLoggable(Log.INFO)) {
            Log.i("***", "VideoEncoder onOutputFormatChanged")
        }
        // Holding the muxer's lock makes the track and started check plus the format write one
        // step for any other block that locks the same object.
        synchronized(muxer) {
            logTaggedLazy(MediaCodecEngine.TAG, VideoOutputFormatLog(0, newFormat))
            // The format is accepted once: when videoTrackIndex is already 0 or more, or the muxer
            // has started, message 101 is posted and a non-fatal exception is recorded.
            if (muxer.videoTrackIndex >= 0 || muxer.muxerStarted) {
                muxer.engineHandler?.let {
                    val msg = Message.obtain(it, 101)
                    msg.sendToTarget()
                }
                logTaggedLazy(MediaCodecEngine.TAG, VideoOutputFormatLog(1, muxer))
                val exception = IllegalStateException("output format already changed!")
                FirebaseCrashlytics.getInstance().recordException(exception)
            } else {
                muxer.videoFormat = newFormat
            }
        }
        // Runs outside the lock on both branches, including after a rejected format change.
        MediaCodecEngine.tryStartMuxer(muxer)
    }

    /**
     * Same reporting as a failed sample write, but the bundle names onError as the source.
     */
    override fun onError(encoder: CodecEncoder, exception: Exception) {
        muxer.engineHandler?.let {
            val msg = Message.obtain(it, 102, exception)
            msg.sendToTarget()
        }
        Analytics.logEvent("dev_media_codec_video_error", EncoderErrorBundle(exception))
    }
}

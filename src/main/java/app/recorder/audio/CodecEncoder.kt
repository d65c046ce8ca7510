package app.recorder.audio

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread

/** A MediaCodec encoder in asynchronous mode whose events go to [callback]. */
abstract class CodecEncoder(private val codecName: String) {
    var codec: MediaCodec? = null
    var callback: EncoderCallback? = null
    private var thread: HandlerThread? = null

    protected abstract fun createFormat(): MediaFormat

    /** Called after configure and before start. */
    protected open fun onConfigured(codec: MediaCodec) {}

    protected open fun onInputBufferAvailable(index: Int) {
        callback?.onInputBufferAvailable(this, index)
    }

    open fun start() {
        val thread = HandlerThread("encoder-$codecName").also { it.start(); this.thread = it }
        val codec = MediaCodec.createByCodecName(codecName)
        this.codec = codec
        codec.setCallback(object : MediaCodec.Callback() {
            override fun onInputBufferAvailable(c: MediaCodec, index: Int) = this@CodecEncoder.onInputBufferAvailable(index)
            override fun onOutputBufferAvailable(c: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
                callback?.onOutputBufferAvailable(this@CodecEncoder, index, info)
            }
            override fun onOutputFormatChanged(c: MediaCodec, format: MediaFormat) {
                callback?.onOutputFormatChanged(this@CodecEncoder, format)
            }
            override fun onError(c: MediaCodec, e: MediaCodec.CodecException) {
                callback?.onError(this@CodecEncoder, e)
            }
        }, Handler(thread.looper))
        codec.configure(createFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        onConfigured(codec)
        codec.start()
    }

    fun getOutputBuffer(index: Int) = codec?.getOutputBuffer(index)

    fun releaseOutputBuffer(index: Int) {
        codec?.releaseOutputBuffer(index, false)
    }

    open fun release() {
        codec?.release()
        codec = null
        thread?.quitSafely()
        thread = null
    }
}

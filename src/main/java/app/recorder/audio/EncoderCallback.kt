package app.recorder.audio

import android.media.MediaCodec
import android.media.MediaFormat

/** Events of a [CodecEncoder], delivered on the encoder's callback thread. */
interface EncoderCallback {
    fun onInputBufferAvailable(encoder: CodecEncoder, index: Int)
    fun onOutputBufferAvailable(encoder: CodecEncoder, index: Int, info: MediaCodec.BufferInfo)
    fun onOutputFormatChanged(encoder: CodecEncoder, format: MediaFormat)
    fun onError(encoder: CodecEncoder, exception: Exception)
}

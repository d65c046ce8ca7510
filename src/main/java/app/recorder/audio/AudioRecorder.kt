package app.recorder.audio

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaFormat
import android.media.MediaRecorder
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Records the microphone and feeds it to an AAC encoder on its own worker thread. Worker
 * messages: 0 starts, 1 reads the next block, 4 stops and releases. While [paused] nothing is
 * read; resuming sends 1 again. Internal sound is recorded by MediaRecorderEngine instead.
 */
class AudioRecorder(context: Context, private val config: AudioConfig) {
    var callback: EncoderCallback? = null
    var workerHandler: Handler? = null
    @Volatile var paused = false
    @Volatile var released = false

    private var audioRecord: AudioRecord? = null
    private var block = ByteArray(0)
    private val freeInputs = ConcurrentLinkedQueue<Int>()
    private val channelMask = if (config.channelCount == 2) AudioFormat.CHANNEL_IN_STEREO else AudioFormat.CHANNEL_IN_MONO

    private val encoder = object : CodecEncoder(config.codecInfo) {
        override fun createFormat(): MediaFormat =
            MediaFormat.createAudioFormat(config.mimeType, config.sampleRate, config.channelCount).apply {
                setInteger(MediaFormat.KEY_AAC_PROFILE, android.media.MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate)
            }

        override fun onInputBufferAvailable(index: Int) {
            freeInputs.offer(index)
        }
    }

    fun start() {
        encoder.callback = callback
        val thread = HandlerThread("audio-recorder").also { it.start() }
        workerHandler = object : Handler(thread.looper) {
            override fun handleMessage(msg: Message) {
                try {
                    when (msg.what) {
                        0 -> startRecording()
                        1 -> readBlock()
                        4 -> {
                            stopRecording()
                            thread.quitSafely()
                        }
                    }
                } catch (e: Exception) {
                    callback?.onError(encoder, e)
                }
            }
        }.apply { sendEmptyMessage(0) }
    }

    fun getOutputBuffer(index: Int) = encoder.getOutputBuffer(index)

    fun releaseOutputBuffer(index: Int) = encoder.releaseOutputBuffer(index)

    @SuppressLint("MissingPermission")
    private fun startRecording() {
        val minSize = AudioRecord.getMinBufferSize(config.sampleRate, channelMask, config.audioEncodeFormat)
        block = ByteArray(minSize)
        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC, config.sampleRate, channelMask, config.audioEncodeFormat, minSize * 2
        ).apply { startRecording() }
        encoder.start()
        workerHandler?.sendEmptyMessage(1)
    }

    private fun readBlock() {
        if (paused || released) return
        val codec = encoder.codec ?: return
        val record = audioRecord ?: return
        val index = freeInputs.poll()
        if (index == null) {
            workerHandler?.sendEmptyMessageDelayed(1, 5)
            return
        }
        val buffer = codec.getInputBuffer(index)!!
        buffer.clear()
        val read = maxOf(record.read(block, 0, minOf(block.size, buffer.remaining())), 0)
        buffer.put(block, 0, read)
        codec.queueInputBuffer(index, 0, read, System.nanoTime() / 1000, 0)
        workerHandler?.sendEmptyMessage(1)
    }

    private fun stopRecording() {
        audioRecord?.run {
            stop()
            release()
        }
        audioRecord = null
        try {
            encoder.codec?.stop()
        } catch (e: IllegalStateException) {
            // already stopped or failed
        }
        encoder.release()
        freeInputs.clear()
    }
}

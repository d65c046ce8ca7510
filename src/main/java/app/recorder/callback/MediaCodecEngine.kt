package app.recorder.callback

import android.content.Context
import android.media.MediaCodec
import android.media.MediaCodecList
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.HandlerThread
import android.os.Message
import android.util.Log
import app.recorder.audio.AudioRecorder
import app.recorder.audio.SurfaceEncoder
import unnamed.PendingBufferMuxer
import java.util.LinkedList

/**
 * Records with a MediaCodec video encoder fed by the screen, an optional microphone encoder and a
 * MediaMuxer. Commands run on [engineHandler]; samples that arrive before the muxer has every
 * track's format wait in the pending queues.
 */
class MediaCodecEngine(context: Context) : RecorderEngine(context) {
    var engineHandler: EngineHandler? = null
    private var thread: HandlerThread? = null

    var started = false
    var paused = false
    var videoEncoder: SurfaceEncoder? = null
    var audioRecorder: AudioRecorder? = null
    @JvmField var muxer: MediaMuxer? = null
    @JvmField var muxerStarted = false
    @JvmField var videoTrackIndex = -1
    @JvmField var audioTrackIndex = -1
    var videoFormat: MediaFormat? = null
    var audioFormat: MediaFormat? = null
    var audioFormatChanged = false

    var maxFileSizeBytes = 0L
    private var writtenBytes = 0L
    var encodedFrames = 0
    /** Set when the file reached [maxFileSizeBytes] and the recording was stopped for it. */
    var recordAudio = false
    var pauseStartUs = 0L
    var pausedDurationUs = 0L

    @JvmField val pendingVideoTrackIndices = LinkedList<Int>()
    @JvmField val pendingVideoBufferInfos = LinkedList<MediaCodec.BufferInfo>()
    @JvmField val pendingAudioTrackIndices = LinkedList<Int>()
    @JvmField val pendingAudioBufferInfos = LinkedList<MediaCodec.BufferInfo>()

    override fun isAvailable() = false

    override fun start() {
        if (engineHandler == null) {
            val thread = HandlerThread("codec-engine").also { it.start(); this.thread = it }
            engineHandler = EngineHandler(this, thread.looper)
        }
        send(MSG_START)
    }

    override fun stop() = send(MSG_STOP)

    override fun pause() = send(MSG_PAUSE)

    override fun resume() = send(MSG_RESUME)

    private fun send(what: Int) {
        engineHandler?.let { Message.obtain(it, what).sendToTarget() }
    }

    fun reset() {
        muxerStarted = false
        videoTrackIndex = -1
        audioTrackIndex = -1
        videoFormat = null
        audioFormat = null
        audioFormatChanged = false
        writtenBytes = 0
        pauseStartUs = 0
        pausedDurationUs = 0
        pendingVideoTrackIndices.clear()
        pendingVideoBufferInfos.clear()
        pendingAudioTrackIndices.clear()
        pendingAudioBufferInfos.clear()
    }

    /** Names of the encoders for [mime]. */
    fun findEncoders(mime: String): List<String> =
        MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos
            .filter { it.isEncoder && it.supportedTypes.any { t -> t.equals(mime, true) } }
            .map { it.name }

    fun reportError(message: String) {
        Log.e(TAG, message)
        engineHandler?.let { Message.obtain(it, MSG_ERROR, IllegalStateException(message)).sendToTarget() }
    }

    /** Video output: muxed now, or kept until the muxer starts. */
    fun writeEncodedSample(index: Int, info: MediaCodec.BufferInfo) {
        synchronized(this) {
            if (!muxerStarted) {
                pendingVideoTrackIndices.offer(index)
                pendingVideoBufferInfos.offer(info)
                return
            }
        }
        writeVideoSample(index, info)
    }

    /** Audio output: muxed now, or kept until the muxer starts. */
    fun writeSample(index: Int, info: MediaCodec.BufferInfo) {
        synchronized(this) {
            if (!muxerStarted) {
                pendingAudioTrackIndices.offer(index)
                pendingAudioBufferInfos.offer(info)
                return
            }
        }
        writeAudioSample(index, info)
    }

    fun writeVideoSample(index: Int, info: MediaCodec.BufferInfo) {
        val encoder = videoEncoder ?: return
        mux(videoTrackIndex, encoder.getOutputBuffer(index), info)
        encoder.releaseOutputBuffer(index)
        encodedFrames++
    }

    fun writeAudioSample(index: Int, info: MediaCodec.BufferInfo) {
        val recorder = audioRecorder ?: return
        mux(audioTrackIndex, recorder.getOutputBuffer(index), info)
        recorder.releaseOutputBuffer(index)
    }

    private fun mux(track: Int, buffer: java.nio.ByteBuffer?, info: MediaCodec.BufferInfo) {
        val muxer = muxer ?: return
        if (buffer == null || track < 0 || info.size <= 0 || info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) return
        // Time spent paused is taken out, so the file plays without the gap.
        info.presentationTimeUs -= pausedDurationUs
        buffer.position(info.offset)
        buffer.limit(info.offset + info.size)
        muxer.writeSampleData(track, buffer, info)
        writtenBytes += info.size
        if (maxFileSizeBytes in 1 until writtenBytes && !recordAudio) {
            recordAudio = true
            send(MSG_STOP)
        }
    }

    /** Finishes the file and frees the encoders, the muxer and the command thread. */
    fun stopMediaCodecEngine() {
        videoEncoder?.release()
        videoEncoder = null
        audioRecorder = null
        muxer?.run {
            if (muxerStarted) stop()
            release()
        }
        muxer = null
        muxerStarted = false
        thread?.quitSafely()
        thread = null
        engineHandler = null
    }

    companion object {
        const val TAG = "MediaCodecEngine"
        const val MSG_START = 100
        const val MSG_STOP = 101
        const val MSG_ERROR = 102
        const val MSG_PAUSE = 103
        const val MSG_RESUME = 104

        /** Adds the tracks and starts the muxer once every needed format is known, then muxes what waited. */
        fun tryStartMuxer(engine: MediaCodecEngine) {
            synchronized(engine) {
                val muxer = engine.muxer ?: return
                val video = engine.videoFormat ?: return
                if (engine.muxerStarted || (engine.audioRecorder != null && engine.audioFormat == null)) return
                engine.videoTrackIndex = muxer.addTrack(video)
                engine.audioFormat?.let {
                    engine.audioTrackIndex = muxer.addTrack(it)
                    engine.audioFormatChanged = true
                }
                muxer.start()
                engine.muxerStarted = true
            }
            PendingBufferMuxer(0, engine).invoke()
            PendingBufferMuxer(1, engine).invoke()
        }
    }
}

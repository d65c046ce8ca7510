/*
 * MediaView shows decoded video on a child GLSurfaceView and sends playback commands to a handler
 * on a background looper. Each public command first sets targetState and then posts a numbered
 * message to PlayerHandler: 1 prepare, 2 start, 3 restart, 4 pause, 5 resume, 6 seek. The GL
 * callbacks pass through to a FrameRenderer, which draws whatever frame currentSample holds. The
 * decode thread returns seek results as message 7, and onSeekCompleted applies them to the frame,
 * audio, clock and listeners.
 */
package com.synerix.android.lib.media.player

import android.content.Context
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.widget.RelativeLayout
import app.decoder.BaseDecoder
import app.decoder.VideoDecoder
import app.decoder.VideoFrame
import app.player2.AudioOutputFactory
import app.player2.FrameRenderer
import app.player2.PlaybackClockFactory
import app.player2.PlayerHandler
import app.player2.PlayerThreadFactory
import app.player2.VideoDecodeThread
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.max
import app.media.editor.util.TimeFormat

/**
 * Used to Show video frame
 */
class MediaView
/**
 * Once setRender is called, the view acts as the renderer for its own child surface. Drawing then
 * runs on the GL thread, while commands run on the handler thread.
 */
@JvmOverloads constructor(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs),
    GLSurfaceView.Renderer {

    internal val logTag = "MediaView"

    // Each of these is created on first access, using the given factory object as the lazy
    // initializer.
    internal val audioTrackPlayer by lazy(AudioOutputFactory)
    internal val handlerThread by lazy(PlayerThreadFactory)
    internal val timeManager by lazy(PlaybackClockFactory)

    // Posts commands to PlayerHandler on handlerThread's looper. It is assigned last in init, so
    // handlerThread is already started when it is built.
    private val handler: Handler
    private var surfaceView: GLSurfaceView?

    internal var renderer: FrameRenderer? = null
    // Records the surface's keepScreenOn value from before init forces it to true.
    private var wasKeepScreenOn = false

    internal var videoPlayer: VideoDecodeThread? = null
    internal var audioDecoder: BaseDecoder? = null
    // Holds the frame that onDrawFrame draws and that currentPosition reads. It is volatile
    // because other threads write it and the GL thread reads it.
    @Volatile
    internal var currentSample: VideoFrame? = null

    @Volatile
    internal var pendingSample: VideoFrame? = null

    // seekTo sets this to true before posting, and isPlayingStrict is false while it stays set.
    @Volatile
    internal var seeking = false

    // The actual state as a code: 3 counts as playing and 5 is set on completion.
    @Volatile
    internal var playState = 0
    // The requested state, written by public calls before they post their message.
    @Volatile
    internal var targetState = 0

    val isPlaying: Boolean
        get() = playState == 3

    // True only when both the requested and the actual state are 3 and no seek is pending.
    internal val isPlayingStrict: Boolean
        get() = targetState == 3 && playState == 3 && !seeking

    val videoHeight: Int
        get() = videoPlayer?.decoder?.height ?: 0
    val videoWidth: Int
        get() = videoPlayer?.decoder?.width ?: 0

    // The timestamp of the displayed frame truncated to Int, or 0 before any frame exists.
    val currentPosition: Int
        get() = currentSample?.timestamps?.toInt() ?: 0

    // The longer of the two durations, with a missing decoder counted as 0; for example, audio
    // 10200 and video 10000 give 10200.
    val duration: Int
        get() {
            val audioDuration = audioDecoder?.duration?.toInt() ?: 0
            val videoDuration = videoPlayer?.duration?.toInt() ?: 0
            return max(audioDuration, videoDuration)
        }

    internal var timeChangeListener: OnTimeChangeListener? = null
    internal var prepareListener: OnPrepareListener? = null
    private var completedListener: OnCompletedListener? = null
    internal var errorListener: OnErrorListener? = null
    private var seekCompleteListener: OnSeekCompleteListener? = null
    internal var stateChangeListener: OnStateChangeListener? = null

    init {
        // The thread must be running before its looper is read to build the handler at the end of
        // init.
        handlerThread.start()

        surfaceView = GLSurfaceView(context)
        // Requests an OpenGL ES 2.0 context for the renderer.
        surfaceView?.setEGLContextClientVersion(2)
        val rlp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(surfaceView, rlp)

        wasKeepScreenOn = surfaceView?.keepScreenOn == true
        // Keeps the screen awake while the surface is shown.
        surfaceView?.keepScreenOn = true

        handler = PlayerHandler(this, handlerThread.looper)
    }

    fun setVolume(vol: Float) {
        audioTrackPlayer.setVolume(vol)
    }

    // Posts code 4 only while playState is 3; in any other state it does nothing.
    fun pause() {
        Log.i(logTag, "pause")
        if (isPlaying) {
            targetState = 4
            handler.sendEmptyMessage(4)
        }
    }

    // Returns true at once, because the preparation itself runs later on the handler thread.
    fun prepare(): Boolean {
        Log.i(logTag, "prepare")
        targetState = 2

        handler.sendEmptyMessage(1)
        return true
    }

    // Because the render mode is WHEN_DIRTY, a frame is redrawn only when this is called.
    fun requestRender() {
        surfaceView?.requestRender()
    }

    // When already playing, this only redraws the current frame instead of posting code 5.
    fun resume() {
        Log.i(logTag, "resume")
        if (!isPlaying) {
            targetState = 3
            handler.sendEmptyMessage(5)
        } else {
            requestRender()
        }
    }

    // fromUser maps to seek option 1 and other calls to option 2. Removing queued code-6 messages
    // collapses a burst of seeks so only the latest msec is handled; msec travels in arg2 and
    // forceRequest is boxed in obj.
    fun seekTo(msec: Int, fromUser: Boolean, forceRequest: Boolean) {
        if (fromUser) {
            Log.e(logTag, "touch up > seekTo:${TimeFormat.formatWithTenths(msec.toLong())}")
        }
        val seekOption = if (fromUser) 1 else 2
        handler.removeMessages(6)
        seeking = true
        handler.sendMessage(Message.obtain().apply {
            what = 6
            arg1 = seekOption
            arg2 = msec
            obj = forceRequest
        })
    }

    // Marks both states as 5, notifies the listeners and flushes the audio track. It then reports
    // the duration as the current time so listeners see the end position.
    internal fun finishPlayback() {
        playState = 5
        targetState = 5
        completedListener?.onCompleted()
        stateChangeListener?.onStateChanged(playState)
        audioTrackPlayer.track?.flush()
        timeChangeListener?.onTimeChanged(duration.toLong())
    }

    override fun onDrawFrame(gl: GL10?) {
        renderer?.drawFrame(gl, currentSample)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        renderer?.onSurfaceChanged(gl, width, height)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        renderer?.onSurfaceCreated(gl, config)
    }

    fun setAudioDecoder(audioDecoder: BaseDecoder) {
        this.audioDecoder = audioDecoder
    }

    // setRenderMode is only valid after setRenderer, hence the order. A second call to setRender
    // makes GLSurfaceView throw.
    fun setRender(render: FrameRenderer) {
        renderer = render
        surfaceView?.setRenderer(this)
        surfaceView?.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
    }

    // Wraps the decoder in a new VideoDecodeThread and reposts its seek results as code 7. This
    // way they are handled on the handler thread rather than the decode thread.
    fun setVideoDecoder(videoDecoder: VideoDecoder) {
        videoPlayer = VideoDecodeThread(videoDecoder)
        videoPlayer?.frameListener = object : OnSeekCompleteListener {
            override fun onSeekComplete(frame: VideoFrame?) {
                Log.i(logTag, "decode task onSeekComplete")
                handler.sendMessage(Message.obtain().apply {
                    what = 7
                    obj = frame
                })
            }
        }
    }

    fun setTimeChangeListener(listener: OnTimeChangeListener) {
        timeChangeListener = listener
    }

    fun setOnPrepareListener(listener: OnPrepareListener) {
        prepareListener = listener
    }

    fun setOnCompletedListener(listener: OnCompletedListener) {
        completedListener = listener
    }

    fun setOnErrorListener(listener: OnErrorListener) {
        errorListener = listener
    }

    fun setOnSeekCompleteListener(listener: OnSeekCompleteListener) {
        seekCompleteListener = listener
    }

    fun setOnStateChangeListener(listener: OnStateChangeListener) {
        stateChangeListener = listener
    }

    // From the completed state (5) this posts restart code 3; otherwise it posts start code 2. It
    // does nothing while playing.
    fun start2() {
        Log.i(logTag, "start")
        if (!isPlaying) {
            if (playState == 5) {
                Log.i(logTag, "restart")
                targetState = 3
                handler.sendEmptyMessage(3)
            } else {
                targetState = 3
                handler.sendEmptyMessage(2)
            }

        }
    }

    interface OnTimeChangeListener {
        fun onTimeChanged(currentTime: Long)
    }

    interface OnCompletedListener {
        fun onCompleted()
    }

    interface OnErrorListener {
        fun onError(direction: Int, error: String)
    }

    interface OnPrepareListener {
        fun onPrepared()
    }

    interface OnSeekCompleteListener {
        fun onSeekComplete(frame: VideoFrame?)
    }

    interface OnStateChangeListener {
        fun onStateChanged(newState: Int)
    }


    companion object {

        /**
         * Ignored while playing. A non-null frame becomes the displayed sample, and the audio
         * decoder and clock are moved to its timestamp. A null frame reports the duration as the
         * time instead. The seek listener receives the frame in both cases.
         */
        @JvmStatic
        fun onSeekCompleted(mediaView: MediaView, frame: VideoFrame?) {
            Log.i(mediaView.logTag, "handle seek completed")
            if (!mediaView.isPlaying) {
                frame?.let { sample ->
                    mediaView.currentSample = sample
                    mediaView.audioDecoder?.seekTo(sample.timestamps.toInt())
                    mediaView.requestRender()
                    mediaView.currentSample?.apply {
                        val time = timestamps
                        mediaView.timeManager.resetPosition(time)
                        mediaView.timeChangeListener?.onTimeChanged(time)
                    }
                }
                if (frame == null) {
                    mediaView.timeChangeListener?.onTimeChanged(mediaView.duration.toLong())
                }
                mediaView.seekCompleteListener?.onSeekComplete(frame)
            }
        }

        /**
         * These static accessors expose internal members to Java callers.
         */
        @JvmStatic
        fun audioTrackPlayerOf(it: MediaView) = it.audioTrackPlayer

        @JvmStatic
        fun handlerThreadOf(it: MediaView) = it.handlerThread

        @JvmStatic
        internal fun timeManagerOf(it: MediaView) = it.timeManager

        @JvmStatic
        fun isPlayingStrict(it: MediaView) = it.isPlayingStrict

        @JvmStatic
        fun finishPlayback(it: MediaView) = it.finishPlayback()
    }
}

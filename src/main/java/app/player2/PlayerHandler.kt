/*
 * Runs on a looper thread and drives a MediaView's playback through integer message codes:
 * prepare, play, restart, pause, resume, seek, seek completion and release. Code 2 runs a loop
 * that pulls video frames from videoPlayer and audio frames from audioDecoder. It checks their
 * timestamps against a clock built from timeManager and uptime, renders video frames when they are
 * due and writes PCM audio to a lazily created AudioTrack. The loop runs as long as
 * isPlayingStrict holds and occupies this handler's thread, so any other message queued here waits
 * until it exits. Codes 3 and 5 re-enter the loop by posting code 2 after seeking or rebasing the
 * clock.
 */
package app.player2

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.Log
import app.decoder.VideoFrame
import app.media.editor.util.TimeFormat
import app.util.Utils
import com.synerix.android.lib.media.info.FrameData
import com.synerix.android.lib.media.player.MediaView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

internal class PlayerHandler(private val mediaView: MediaView, looper: Looper) : Handler(looper) {
    @SuppressLint("LongLogTag")
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            1 -> {
                Log.i(mediaView.logTag, "handle prepare")
                // An exception from either prepare call or from frame fetching sets playState to
                // -1 and reports error code 0 with the message, or the text null when there is no
                // message.
                try {
                    mediaView.playState = 1
                    mediaView.audioDecoder?.prepare()
                    mediaView.videoPlayer?.prepare()
                    val time = SystemClock.uptimeMillis()
                    var videoFrame: VideoFrame? = null
                    // Wait up to 3 seconds for the first video frame
                    do {
                        // The wait ends on the first non-null frame, which becomes currentSample
                        // and is rendered; if videoPlayer is null every fetch yields null and the
                        // loop spins until 3000 ms pass.
                        videoFrame = mediaView.videoPlayer?.nextFrame()
                        if (videoFrame != null) {
                            mediaView.currentSample = videoFrame
                            mediaView.requestRender()
                        }
                        val delta = SystemClock.uptimeMillis() - time
                    } while (videoFrame == null && delta <= 3000)
                    // playState becomes 2 even when no frame arrived before the timeout.
                    mediaView.playState = 2
                    mediaView.prepareListener?.onPrepared()
                    mediaView.stateChangeListener?.onStateChanged(mediaView.playState)
                } catch (e: Exception) {
                    mediaView.playState = -1
                    mediaView.stateChangeListener?.onStateChanged(mediaView.playState)
                    mediaView.errorListener?.onError(0, e.message ?: "null")
                    Log.i(mediaView.logTag, "prepare error:${e.message ?: "null"}")
                }
            }
            2 -> {
                mediaView.playState = 3
                val canPlay = mediaView.isPlayingStrict
                Log.i(
                    mediaView.logTag,
                    "handle play: canPlay = $canPlay , currentState = ${mediaView.playState} , targetState = ${mediaView.targetState} isSeeking = ${mediaView.seeking}"
                )
                mediaView.stateChangeListener?.onStateChanged(mediaView.playState)
                // videoReady and audioReady decide whether a new frame is pulled on the next pass;
                // while false, the loop keeps the earlier frame and spins until the clock catches
                // up.
                var videoReady = true
                var firstFrame = true
                var audioReady = true
                // Holds an audio frame that was fetched but not yet due, so the next pass retries
                // it instead of pulling another.
                var unwrittenAudio: VideoFrame? = null
                // The last time sent to timeChangeListener, used to throttle callbacks to 40 ms
                // steps.
                var lastTime = 0L
                while (mediaView.isPlayingStrict) {
                    var videoFrame: VideoFrame? = null
                    if (videoReady) {
                        videoFrame = mediaView.videoPlayer?.nextFrame()
                        // The first frame of each play pass rebases the clock to its timestamp and
                        // seeks audio to the same point, so both streams start together; a frame
                        // at 12000 ms sets position to 12000.
                        if (videoFrame != null && firstFrame) {
                            mediaView.timeManager.resetPosition(videoFrame.timestamps)
                            Utils.logError(
                                "play first frame: ",
                                TimeFormat.formatWithTenths(videoFrame.timestamps),
                                mediaView.logTag
                            )
                            mediaView.audioDecoder?.seekTo(videoFrame.timestamps.toInt())
                            firstFrame = false
                        }
                    }
                    var audioFrame: VideoFrame? = null
                    if (audioReady) {
                        audioFrame = mediaView.audioDecoder?.nextFrame()
                    } else {
                        audioFrame = unwrittenAudio
                    }
                    // Elapsed playback time since the clock was last reset
                    val clock = mediaView.timeManager
                    // Adds the stored position to the uptime elapsed since baseUptime; position
                    // 5000 with 300 ms elapsed gives 5300.
                    val timeValue = SystemClock.uptimeMillis() - clock.baseUptime + clock.position
                    var videoTime = 0L
                    if (videoFrame != null) {
                        videoTime = videoFrame.timestamps
                        mediaView.currentSample = videoFrame
                        mediaView.requestRender()
                    } else if (mediaView.currentSample != null) {
                        videoTime = mediaView.currentSample!!.timestamps
                    }
                    // The next video frame is fetched only once the clock reaches this one; a
                    // frame at 1040 with timeValue 1000 leaves videoReady false.
                    videoReady = timeValue >= videoTime

                    var audioTime = 0L
                    if (audioFrame != null) {
                        audioTime = audioFrame.timestamps
                        mediaView.pendingSample = audioFrame
                        unwrittenAudio = audioFrame
                        // Audio is written up to 40 ms ahead of the clock: a frame at 1040 is
                        // written once timeValue reaches 1000; otherwise it stays in
                        // unwrittenAudio and audioReady stays false.
                        if (timeValue >= audioFrame.timestamps - 40) {
                            unwrittenAudio = null
                            val audioTrackPlayer = mediaView.audioTrackPlayer
                            // Only FrameData frames carry PCM data; other frame types still drive
                            // timing but are never written.
                            if (audioFrame is FrameData) {
                                audioFrame.apply {
                                    if (data == null || data!![0] == null) {
                                        return@apply
                                    }
                                    val buffer = data!![0]
                                    // The track is built once, from the first written frame's
                                    // sample rate and channel count, as 16-bit PCM with twice the
                                    // minimum buffer size; later frames reuse it even if their
                                    // format differs.
                                    if (audioTrackPlayer.track == null) {
                                        var channelConfig = AudioFormat.CHANNEL_OUT_MONO
                                        if (channels > 1) {
                                            channelConfig = AudioFormat.CHANNEL_OUT_STEREO
                                        }
                                        audioTrackPlayer.bufferSize = AudioTrack.getMinBufferSize(
                                            simpleRate,
                                            channelConfig,
                                            AudioFormat.ENCODING_PCM_16BIT
                                        )
                                        audioTrackPlayer.track = AudioTrack(
                                            AudioManager.STREAM_MUSIC,
                                            simpleRate,
                                            channelConfig,
                                            AudioFormat.ENCODING_PCM_16BIT,
                                            audioTrackPlayer.bufferSize * 2,
                                            AudioTrack.MODE_STREAM
                                        )
                                        // Applies a volume that was stored before the track
                                        // existed, unless it is 1.0.
                                        if (audioTrackPlayer.volume != 1.0f) audioTrackPlayer.setVolume(
                                            audioTrackPlayer.volume
                                        )
                                    }
                                    // While muted, the frame is consumed without writing, so audio
                                    // timing still advances.
                                    if (buffer != null && !audioTrackPlayer.muted) {
                                        try {
                                            // The write length is capped at bufferSize, so any
                                            // part of a longer buffer past that point is not
                                            // written.
                                            val minBufferSize = min(buffer.size, audioTrackPlayer.bufferSize)
                                            audioTrackPlayer.track!!.play()
                                            audioTrackPlayer.track!!.write(buffer, 0, minBufferSize)
                                            // position counts writes; flush runs when position is
                                            // 0, 5, 10 and so on.
                                            if (audioTrackPlayer.position % 5L == 0L) {
                                                audioTrackPlayer.track?.flush()
                                            }
                                            audioTrackPlayer.position += 1
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }
                        }
                    } else if (mediaView.pendingSample != null) {
                        // After an early write, the next pass finds unwrittenAudio null and
                        // audioFrame null, so audioTime comes from pendingSample until the clock
                        // passes it.
                        audioTime = mediaView.pendingSample!!.timestamps
                    }
                    audioReady = timeValue >= audioTime

                    // Video counts as finished only when the stream has ended, the frame queue is
                    // empty, no seek is running and this pass got no frame; with no videoPlayer it
                    // counts as finished.
                    val videoFinished = if (mediaView.videoPlayer != null) {
                        (mediaView.videoPlayer!!.endOfStream
                                && mediaView.videoPlayer!!.frameQueue.isEmpty()
                                && !mediaView.videoPlayer!!.seeking) && videoFrame == null
                    } else {
                        true
                    }

                    // Audio counts as finished when this pass had no frame or the frame reached
                    // the decoder's duration; with no decoder it counts as finished.
                    val audioFinished = if (mediaView.audioDecoder != null) {
                        audioFrame == null || audioTime >= mediaView.audioDecoder!!.duration
                    } else {
                        true
                    }

                    // Takes the earlier stream time when both are positive, else whichever is set,
                    // then caps it at the clock; video 2000, audio 1980 and clock 1990 give 1980.
                    var minTime = if (videoTime > 0 && audioTime > 0) {
                        min(videoTime, audioTime)
                    } else {
                        max(videoTime, audioTime)
                    }
                    minTime = min(minTime, timeValue)

                    // Fires on changes of at least 40 ms, and on every pass while below 40 ms;
                    // with lastTime 1000, a time of 1030 is skipped and 1040 is reported.
                    if (abs(minTime - lastTime) >= 40 || minTime < 40) {
                        lastTime = minTime
                        mediaView.timeChangeListener?.onTimeChanged(lastTime)
                    }

                    // Ends playback when both streams are finished and the clock is within 40 ms
                    // of the duration; a duration of 10000 needs timeValue of 9960 or more.
                    if (videoFinished && audioFinished && timeValue >= mediaView.duration - 40) {
                        mediaView.finishPlayback()
                        break
                    }
                }
            }
            3 -> {
                // Seeks both decoders to 0 and posts code 2; the loop's first frame then rebases
                // the clock.
                Log.i(mediaView.logTag, "handle restart")
                mediaView.targetState = 3
                mediaView.audioDecoder?.seekTo(0)
                mediaView.videoPlayer?.seekTo(0)
                sendEmptyMessage(2)
            }
            4 -> {
                Log.i(mediaView.logTag, "handle pause")
                mediaView.playState = 4
                mediaView.targetState = 4
                mediaView.stateChangeListener?.onStateChanged(mediaView.playState)
            }
            5 -> {
                // Rebases the clock to the last shown frame's timestamp, or to 0 without one, and
                // seeks audio there only when a frame exists, then restarts the loop.
                Log.i(mediaView.logTag, "handle resume")
                val pts = mediaView.currentSample?.timestamps ?: 0L
                mediaView.currentSample?.also { mediaView.audioDecoder?.seekTo(it.timestamps.toInt()) }
                mediaView.timeManager.resetPosition(pts)
                sendEmptyMessage(2)
            }
            6 -> {
                // arg1 equal to 2 marks the seek as seeking; arg2 is the target passed to
                // seekFrame; obj picks key-frame seeking when it is a Boolean and defaults to
                // true.
                mediaView.playState = 4
                val seekType = msg.arg1
                val progress = msg.arg2
                val keyFrame = msg.obj as? Boolean ?: true
                val seeking = seekType == 2
                Log.i(mediaView.logTag, "handle seek, type : seeking = $seeking , isKeyFrame = $keyFrame")
                mediaView.currentSample =
                    mediaView.videoPlayer?.seekFrame(
                        progress,
                        !seeking,
                        keyFrame
                    )
                // Falls back to mediaView.duration when seekFrame returns no frame, so the
                // reported time lands at the end.
                val seekTime =
                    mediaView.currentSample?.timestamps?.toInt() ?: mediaView.duration.toInt()
                // A seek with a type other than 2 completes through onSeekCompleted; a type-2 seek
                // only reports the time.
                if (!seeking) {
                    MediaView.onSeekCompleted(mediaView, mediaView.currentSample)
                } else {
                    mediaView.timeChangeListener?.onTimeChanged(seekTime.toLong())
                }
                Log.i(
                    mediaView.logTag,
                    "handle seek ,pts = ${TimeFormat.formatWithTenths(seekTime.toLong())}"
                )
                mediaView.requestRender()
                // A null frame ends playback through finishPlayback before the seeking flag is
                // cleared.
                if (mediaView.currentSample == null) {
                    Log.i(mediaView.logTag, "handle seek currentVideoFrame == null")
                    mediaView.finishPlayback()
                }
                mediaView.seeking = false
            }
            7 -> {
                // An obj that is not a VideoFrame, including null, completes the seek with a null
                // frame.
                Log.i(mediaView.logTag, "handle msg seek completed")
                (msg.obj as? VideoFrame)?.also {
                    MediaView.onSeekCompleted(mediaView, it)
                } ?: MediaView.onSeekCompleted(mediaView, null)
            }
            8 -> {
                // Tears down the renderer, both decoders and the AudioTrack, then quits the
                // handler thread.
                Log.i(mediaView.logTag, "handle release")
                mediaView.playState = 6
                mediaView.renderer?.onDestroy()
                mediaView.videoPlayer?.release2()
                mediaView.audioDecoder?.release2()
                val audioTrackPlayer = mediaView.audioTrackPlayer
                audioTrackPlayer.muted = true
                audioTrackPlayer.track?.also {
                    it.stop()
                    it.release()
                }
                // quit stops the looper after this message returns, and messages still queued are
                // dropped.
                mediaView.handlerThread.quit()
                mediaView.stateChangeListener?.onStateChanged(mediaView.playState)
            }
        }
    }
}

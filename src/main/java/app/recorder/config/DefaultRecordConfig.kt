/*
 * Baseline config that returns fixed values: Auto video source, orientation, frame rate and
 * bitrate, microphone audio switched on, and a reset that does nothing. The class is open so
 * subclasses can override these.
 */
package app.recorder.config

import android.content.Context
import app.permission.getScreenMinSize
import app.rating.video.VideoSourceMode
import app.recorder.audio.AudioSource
import app.recorder.state.RecordConfig

open class DefaultRecordConfig : RecordConfig {
    override val videoSourceMode: VideoSourceMode
        get() = VideoSourceMode.Auto

    override fun getOrientation(context: Context): Orientation {
        return Orientation.Auto
    }

    override val frameRate: FrameRate
        get() = FrameRate.Auto

    override fun reset() {
    }

    override fun getResolution(context: Context): Resolution {
        val minMbSize = getScreenMinSize(context)
        // Picks the smallest resolution whose height reaches getScreenMinSize. For example, 1080
        // picks P1080, while 1440 exceeds every entry and falls back to P720.
        return Resolution.values().find { it.height >= minMbSize } ?: Resolution.P720
    }

    override val bitrate: Bitrate
        get() = Bitrate.Auto

    override val audioSource: AudioSource
        get() = AudioSource.MIC

    override val isAudioEnabled: Boolean
        get() = true
}

/*
 * Settings read for one recording. Orientation and resolution take a Context so they can depend on
 * the screen, as DefaultRecordConfig's resolution does. The other settings are plain values, and
 * reset is left to implementations.
 */
package app.recorder.state

import android.content.Context
import app.rating.video.VideoSourceMode
import app.recorder.audio.AudioSource
import app.recorder.config.Bitrate
import app.recorder.config.FrameRate
import app.recorder.config.Orientation
import app.recorder.config.Resolution

interface RecordConfig {
    fun getOrientation(context: Context): Orientation
    fun getResolution(context: Context): Resolution
    val bitrate: Bitrate
    val frameRate: FrameRate
    val audioSource: AudioSource
    val isAudioEnabled: Boolean
    val videoSourceMode: VideoSourceMode
    fun reset()
}

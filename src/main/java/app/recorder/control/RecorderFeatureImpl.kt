/*
 * Supplies the recording configuration by reading RecordSettings each time a value is accessed, so
 * every read reflects the current settings and nothing is cached. The Context parameters go
 * unused.
 */
package app.recorder.control

import android.content.Context
import app.recorder.audio.AudioSource
import app.recorder.config.Bitrate
import app.recorder.config.DefaultRecordConfig
import app.recorder.config.FrameRate
import app.recorder.config.Orientation
import app.recorder.config.Resolution
import app.settings.RecordSettings

class RecorderFeatureImpl : DefaultRecordConfig() {
    // 视频质量
    override val bitrate: Bitrate
        get() = RecordSettings.quality

    // 屏幕方向
    override fun getOrientation(context: Context): Orientation {
        return RecordSettings.orientation
    }

    // 屏幕分辨率
    override fun getResolution(context: Context): Resolution {
        return RecordSettings.resolution
    }

    // 视频帧率
    override val frameRate: FrameRate
        get() = RecordSettings.fps

    // 是否录制音频
    override val isAudioEnabled: Boolean
        get() = RecordSettings.isRecordAudio
    // 音频源
    override val audioSource: AudioSource
        get() = when(RecordSettings.audioSource){
            // A stored value of 1 means INTERNAL. Every other value, including 0 or an unknown
            // number, falls back to MIC.
            1-> AudioSource.INTERNAL
            else ->  AudioSource.MIC
        }

    // 性能模式
    override val videoSourceMode get() = RecordSettings.qualityMode

    // 重置
    override fun reset() {
        // Only re-enables audio recording; all other settings keep their values.
        RecordSettings.isRecordAudio = true
    }
}

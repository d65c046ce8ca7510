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
    override fun getBitrate(): Bitrate {
        return RecordSettings.quality
    }

    // 屏幕方向
    override fun getOrientation(context: Context): Orientation {
        return RecordSettings.orientation
    }

    // 屏幕分辨率
    override fun getResolution(context: Context): Resolution {
        return RecordSettings.resolution
    }

    // 视频帧率
    override fun getFrameRate(): FrameRate {
        return RecordSettings.fps
    }

    // 是否录制音频
    override fun isAudioEnabled(): Boolean {
        return RecordSettings.isRecordAudio
    }
    // 音频源
    override fun getAudioSource(): AudioSource {
        // A stored value of 1 selects internal audio; every other value falls back to the
        // microphone.
        return when(RecordSettings.audioSource){
            1-> AudioSource.INTERNAL
            else ->  AudioSource.MIC
        }
    }

    // 性能模式
    override fun getVideoSourceMode() = RecordSettings.qualityMode

    // 重置
    override fun reset() {
        // Resetting re-enables audio recording only; the other settings stay unchanged.
        RecordSettings.setRecordAudio(true)
    }
}

package app.settings

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.main.AppContext
import app.rating.video.VideoSourceMode
import app.rating.isLoggable
import app.recorder.config.Bitrate
import app.recorder.config.FrameRate
import app.recorder.config.Orientation
import app.recorder.config.Resolution
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

/**
 * Common preference operations for recording settings
 */
object RecordSettings {
    private const val TAG = "SETTING_SettingPref"

    /**
     * Opened lazily on first use, so the app context must already be available by then.
     */
    private val prefs: SharedPreferences by lazy {
        AppContext.get().getSharedPreferences("app_settings_pref", Context.MODE_PRIVATE)
    }

    private val preferences: SharedPreferences
        get() {
            return prefs
        }

    /**
     * 录屏是否录制声音
     */
    var isRecordAudio: Boolean
        get() {
            // The remote flag only sets the default. If reading it throws, the error goes to
            // Crashlytics and audio defaults to on.
            val audioSwitch = try {
                Firebase.remoteConfig.getBoolean("audio_switch")
            } catch (e: Exception) {
                val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
                firebaseCrashlytics.recordException(e)
                true
            }

            if (isLoggable(Log.INFO)) {
                Log.i(TAG, "isRecordAudio remote audioSwitch $audioSwitch")
            }
            // A value the user has stored always takes precedence over the remote default.
            return preferences.getBoolean("recordAudio", audioSwitch)
        }
        set(recordAudio) {
            val editor = preferences.edit()
            editor.putBoolean("recordAudio", recordAudio)
            editor.apply()
        }

    fun getAudioSource(): Int {
        return preferences.getInt("audio_source", 0)
    }

    /**
     * 获取录屏倒计时设置, 返回秒数
     */
    val countdownSeconds: Int
        get() {
            val countdown = preferences.getString("countdown", null)
            // Empty or non-numeric values fall back to 3; for example "5" gives 5 and "abc" gives
            // 3.
            var seconds = 3
            if (!countdown.isNullOrEmpty()) {
                countdown.toIntOrNull()?.let { seconds = it }
            }
            return seconds
        }

    /**
     * 获取录屏帧率
     */
    val fps: FrameRate
        get() {
            val fps = preferences.getString("fps", null)
            if (fps != null && !fps.isEmpty()) {
                // Throws NoSuchElementException when the stored text matches no FrameRate.fps,
                // including text that is not a number.
                return FrameRate.values().first { frameRate -> frameRate.fps == fps.toIntOrNull() }
            }
            return FrameRate.Auto
        }

    val orientation: Orientation
        get() {
            val orientation = preferences.getString("orientation", null)
            var ori = Orientation.Auto
            try {
                if (orientation != null && orientation.isNotEmpty()) {
                    // A name that is not an Orientation constant is ignored and the result stays
                    // Auto.
                    ori = Orientation.valueOf(orientation)
                }
            } catch (ignore: Exception) {
            }
            return ori
        }

    val quality: Bitrate
        get() {
            val qualityText = preferences.getString("quality", null)
            if (qualityText != null && !qualityText.isEmpty()) {
                // Throws NoSuchElementException when the stored text matches no Bitrate.mbps.
                return Bitrate.values().first { quality -> quality.mbps == qualityText.toIntOrNull() }
            }
            return Bitrate.Auto
        }

    val qualityMode: VideoSourceMode
        get() {
            val qualityText = preferences.getString("quality_mode", null)
            var qualityMode = VideoSourceMode.Auto
            // Unlike fps and quality, an unknown or unparsable value falls back to Auto here
            // instead of throwing; if several constants match, the last one wins.
            for (quality in VideoSourceMode.values()) {
                if (qualityText != null && !qualityText.isEmpty()) {
                    if (quality.value == qualityText.toFloatOrNull()) {
                        qualityMode = quality
                    }
                }
            }

            return qualityMode
        }

    val resolution: Resolution
        get() {
            val quality = preferences.getString("resolution", null)
            if (quality != null && !quality.isEmpty()) {
                // Throws NoSuchElementException when the stored text matches no Resolution label.
                // Unset or empty gives P720.
                return Resolution.values().first { r -> r.label == quality }
            }
            return Resolution.P720
        }

    val isHideWindowInRecording: Boolean
        get() = preferences.getBoolean("hideWindowInRecording", false)
}

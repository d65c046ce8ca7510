/*
 * Builds the MediaFormat handed to the AudioEncoder base from the held AudioConfig, adding AAC
 * profile and bitrate.
 */
package app.recorder.audio

import android.media.MediaFormat

class AacEncoder(
    config: AudioConfig
) : AudioEncoder(config.context) {

    lateinit var config: AudioConfig

    init {
        this.config = config
    }

    override fun createFormat(): MediaFormat {
        // Mime type, rate and channel count pass through from config unchecked.
        val format = MediaFormat.createAudioFormat(config.mimeType, config.sampleRate, config.channelCount)
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, config.aacProfile)
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate)
        return format
    }
}

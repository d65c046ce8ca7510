package app.recorder.audio

/** Settings of the recorded audio track; [codecInfo] names the encoder. */
data class AudioConfig(
    val codecInfo: String,
    val mimeType: String,
    val bitRate: Int,
    val sampleRate: Int,
    val channelCount: Int,
    val inputSource: AudioSource,
    val audioEncodeFormat: Int
)

package app.recorder.audio

import android.media.MediaCodecInfo

/** Settings of the video encoder; [codecInfo] names the encoder. */
data class VideoEncoderConfig(
    val width: Int,
    val height: Int,
    val bitRate: Int,
    val frameRate: Int,
    val iframeInterval: Int,
    val codecInfo: String,
    val mimeType: String,
    val profileLevel: MediaCodecInfo.CodecProfileLevel?
)

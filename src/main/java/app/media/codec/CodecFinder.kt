/*
 * Lists every encoder that declares a given MIME type, AVC by default. It queries MediaCodecList
 * once, at construction, and stores the result in codecInfos. Decoders are skipped.
 */
package app.media.codec

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat

class CodecFinder(var mimeType: String = MediaFormat.MIMETYPE_VIDEO_AVC) {
    var codecInfos: ArrayList<MediaCodecInfo> = findCodecs(mimeType)
    fun findCodecs(mimeType: String): ArrayList<MediaCodecInfo> {
        val mediaCodecList = MediaCodecList(MediaCodecList.ALL_CODECS)
        val codecInfos = arrayListOf<MediaCodecInfo>()
        mediaCodecList.codecInfos.indices.forEach { idx ->
            val codeInfo = mediaCodecList.codecInfos[idx]
            if (codeInfo.isEncoder) {
                codeInfo.supportedTypes.forEach { type ->
                    if (type == mimeType) {
                        codecInfos.add(codeInfo)
                    }
                }
            }
        }
        return codecInfos
    }
}

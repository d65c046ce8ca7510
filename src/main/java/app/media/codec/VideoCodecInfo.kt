/*
 * Fits a requested encoder configuration to one codec's video capabilities. chooseFormat uses
 * alignSize to fit an unsupported size, clamps the frame rate when size and rate together are
 * rejected, and moves an out-of-range bitrate inside the range with a margin. The result comes
 * back as a VideoFormat. Without video capabilities, the size is only rounded down to a multiple
 * of 2, and the frame rate and bitrate pass through unchanged.
 */
package app.media.codec

import android.media.MediaCodecInfo
import android.util.Range
import kotlin.math.max

class VideoCodecInfo(val codecInfo: MediaCodecInfo.CodecCapabilities) {

    /**
     * Null for a codec that reports no video capabilities. Every use below handles that case.
     */
    val videoCapabilities: MediaCodecInfo.VideoCapabilities? = codecInfo.videoCapabilities

    fun getBitrateRange(): Range<Int>? {
        return videoCapabilities?.bitrateRange
    }

    fun chooseFormat(width: Int, height: Int, frameRate: Int, bitRate: Int): VideoFormat {
        var rfWidth = width
        var rfHeight = height
        var rfFrameRate = frameRate
        var rfBitrate = bitRate
        if (videoCapabilities == null || !videoCapabilities.isSizeSupported(width, height)) {
            val pair = alignSize(width, height)
            rfWidth = pair.first
            rfHeight = pair.second
        }
        // The check uses the aligned size. rfFrameRate still equals frameRate at this point.
        if (videoCapabilities == null || !videoCapabilities.areSizeAndRateSupported(
                rfWidth,
                rfHeight,
                frameRate.toDouble()
            )
        ) {
            val frameRateRange = videoCapabilities?.supportedFrameRates
            if (frameRateRange != null) {
                // Clamps into the supported range; for example, 120 with a range of 1..60 becomes
                // 60.
                if (frameRateRange.lower > rfFrameRate) {
                    rfFrameRate = frameRateRange.lower
                }
                if (frameRateRange.upper < rfFrameRate) {
                    rfFrameRate = frameRateRange.upper
                }
            }
        }
        val bitrateRange = getBitrateRange()
        // Example: with range 100000..800000, a request of 50000 first becomes max(1000000,
        // 110000) = 1000000. That is above the upper limit, so it drops to 720000. A request above
        // the upper limit ends at 90% of it.
        if (bitrateRange != null && !bitrateRange.contains(bitRate)) {
            if (bitRate < bitrateRange.lower) {
                rfBitrate = 1000000.coerceAtLeast((bitrateRange.lower * 1.1).toInt())
            }
            if (rfBitrate > bitrateRange.upper) {
                rfBitrate = (bitrateRange.upper * 0.9).toInt()
            }
        }
        return VideoFormat().also {
            it.width = rfWidth
            it.height = rfHeight
            it.bitrate = rfBitrate
            it.frameRate = rfFrameRate
            it.mimeType = codecInfo.mimeType
        }
    }

    /**
     * Rounds each side down to the codec's alignment, or to 2 if unknown. If the result is still
     * unsupported, it scales both sides by one ratio and rounds down again. Example: 1081x2340
     * with alignment 2 gives 1080x2340.
     */
    fun alignSize(width: Int, height: Int): Pair<Int, Int> {
        val alignWidth = width
        val alignHeight = height
        var widthAlign = videoCapabilities?.widthAlignment ?: 2
        val alignWidth2 = if (widthAlign > 0) {
            // Integer division rounds down, so a width smaller than its alignment becomes 0.
            alignWidth / widthAlign * widthAlign
        } else {
            alignWidth
        }
        widthAlign = videoCapabilities?.heightAlignment ?: 2
        val alignHeight2 = if (widthAlign > 0) {
            alignHeight / widthAlign * widthAlign
        } else {
            alignHeight
        }
        var rfWidth = alignWidth2
        var rfHeight = alignHeight2
        if (videoCapabilities == null || !videoCapabilities.isSizeSupported(
                alignWidth2,
                alignHeight2
            )
        ) {
            val widths = videoCapabilities?.supportedWidths
            val heights = videoCapabilities?.supportedHeights
            if (widths != null && heights != null) {
                var ratio: Float
                // The strict > sends a side equal to its upper limit to the shrink branch. A size
                // inside both upper limits that is rejected for another reason gets a ratio below
                // 1 and shrinks toward 110% of the minimum.
                if (widths.upper > alignWidth2 && heights.upper > alignHeight2) {//加大视频尺寸
                    // Example: lower limits 176x144 and size 100x100 give ratio max(1.936, 1.584)
                    // = 1.936, so 193x193, aligned to 192x192.
                    ratio = max((widths.lower * 1.1).toFloat() / alignWidth2, (heights.lower * 1.1).toFloat() / alignHeight2)
                    rfWidth = (alignWidth2 * ratio).toInt()
                    rfHeight = (alignHeight2 * ratio).toInt()
                } else {//缩小视频尺寸
                    // Example: upper limits 1920x1200 and size 3456x2160 give ratio max(3456/1728,
                    // 2160/1080) = 2, so 1728x1080.
                    ratio = max(alignWidth2 / (widths.upper * 0.9).toFloat(), alignHeight2 / (heights.upper * 0.9).toFloat())
                    rfWidth = (alignWidth2 / ratio).toInt()
                    rfHeight = (alignHeight2 / ratio).toInt()
                }
                // The aligned result is returned without checking the capabilities again.
                widthAlign = videoCapabilities?.widthAlignment ?: 2
                if (widthAlign > 0) {
                    rfWidth = (rfWidth / widthAlign) * widthAlign
                }
                widthAlign = videoCapabilities?.heightAlignment ?: 2
                if (widthAlign > 0) {
                    rfHeight = (rfHeight / widthAlign) * widthAlign
                }
            }
        }
        return Pair(rfWidth, rfHeight)
    }

    fun supportsBitrateMode(bitrateMode: Int): Boolean {
        // False when the codec has no encoder capabilities.
        return codecInfo.encoderCapabilities?.isBitrateModeSupported(bitrateMode) ?: false
    }

    /**
     * Plain holder filled by chooseFormat. Fields default to an empty MIME type and zeros.
     */
    class VideoFormat {
        var mimeType: String = ""
        var width: Int = 0
        var height: Int = 0
        var bitrate: Int = 0
        var frameRate: Int = 0
        override fun toString(): String {
            return StringBuilder()
                .append("mime:").append(mimeType)
                .append(", width:").append(width)
                .append(", height:").append(height)
                .append(", bitrate:").append(bitrate)
                .append(", frameRate:").append(frameRate)
                .toString()
        }
    }
}

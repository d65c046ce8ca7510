/*
 * Works out the encoded video width and height for a recording config. The real screen is scaled
 * by the resolution height divided by getScreenMinSize. Resolution height goes on one axis
 * according to the orientation, and the scaled screen length goes on the other. The first encoder
 * that supports that size is chosen, and VideoCodecInfo aligns the size to it. A (0, 0) result
 * means the encoder list was null or empty.
 */
package app.recorder.config

import android.content.Context
import android.media.MediaCodecInfo
import android.util.DisplayMetrics
import app.media.codec.CodecFinder
import app.media.codec.VideoCodecInfo
import app.permission.getScreenMinSize
import app.recorder.state.RecordConfig
import app.recorder.util.windowMgr

object VideoSizeCalculator {
    fun computeVideoSize(context: Context, config: RecordConfig): Pair<Int, Int> {
        //分辨率：输入
        val resolution = config.getResolution(context)

        val displayMetrics = DisplayMetrics()
        context.windowMgr.defaultDisplay.getRealMetrics(displayMetrics)
        var (screenWidth, screenHeight) = Pair(displayMetrics.widthPixels, displayMetrics.heightPixels)
        // Scale from the screen's short side to the target resolution height
        val scale = resolution.height * 1.0f / getScreenMinSize(context)

        //屏幕方向：输入
        val orientation = config.getOrientation(context)

        //使用分辨率高度计算宽度
        val videoSizeRaw = if (orientation == Orientation.Auto) {
            if (screenHeight > screenWidth)
                Pair(resolution.height, (scale * screenHeight).toInt())
            else
                Pair((screenWidth * scale).toInt(), resolution.height)
        } else if (orientation == Orientation.Landscape) {
            if (screenHeight >= screenWidth) {
                Pair((screenHeight * scale).toInt(), resolution.height)
            } else {
                Pair((screenWidth * scale).toInt(), resolution.height)
            }
        } else if (orientation == Orientation.Portrait) {
            if (screenHeight >= screenWidth) {
                Pair(resolution.height, (scale * screenHeight).toInt())
            } else {
                Pair(resolution.height, (scale * screenWidth).toInt())
            }
        } else {
            Pair(0, 0)
        }

        //查找最匹配的编码器：视频尺寸输出
        var codecCapability: MediaCodecInfo.CodecCapabilities? = null
        val codecFinder = CodecFinder()
        val codecInfos = codecFinder.codecInfos
        // The first codec whose video capabilities accept the raw size wins, and codecs without
        // capabilities for the mime type are skipped. If none fits, the first codec is used so
        // alignSize can still adjust the size.
        var videoSize = if (codecInfos != null && codecInfos.size > 0) {
            for (info in codecInfos) {
                val cc = info.getCapabilitiesForType(codecFinder.mimeType) ?: continue
                val vc = cc.videoCapabilities ?: continue
                val isDimensionSupported = vc.isSizeSupported(videoSizeRaw.first, videoSizeRaw.second)
                if (isDimensionSupported) {
                    codecCapability = info.getCapabilitiesForType(codecFinder.mimeType)
                    break
                }
            }
            if (codecCapability == null)
                codecCapability = codecInfos[0].getCapabilitiesForType(codecFinder.mimeType)
            VideoCodecInfo(codecCapability!!).alignSize(videoSizeRaw.first, videoSizeRaw.second)
        } else {
            Pair(0, 0)
        }

        return videoSize
    }
}

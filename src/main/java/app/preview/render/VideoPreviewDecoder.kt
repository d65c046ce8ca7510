/*
 * Decodes video frames of a URI for preview and places them on the edited timeline from
 * SegmentTimeline. setSourceUri marks a new source. prepare then rereads media info, opens a new
 * VideoFrameDecoder with NV12 output and, with useFrameCache, rebuilds the ThumbDecoder. nextFrame
 * jumps over removed spans and rewrites timestamps to edited time. seekFrame converts an edited
 * position to source time and clamps it near the end. It takes the frame from a ready thumbnail
 * cache, decoding from the inner decoder when asked or when the cached frame has no data.
 */
package app.preview.render

import android.content.Context
import android.net.Uri
import app.decoder.VideoDecoder
import app.decoder.VideoFrame
import app.feedback.MediaUtils
import app.media.bitmap.ThumbDecoder
import app.media.editor.util.TimeFormat
import app.media.decoder.VideoFrameDecoder
import app.rating.info
import com.synerix.android.lib.media.info.AVInfo
import com.synerix.android.lib.media.info.AVPixelFormat
import com.synerix.android.lib.media.info.FrameData
import java.io.IOException

class VideoPreviewDecoder(context: Context) :
    SegmentTimeline(),
    VideoDecoder {
    private val tag: String = "PreviewVideoDecoder"
    private var context: Context? = context
    private var videoDecoder: VideoFrameDecoder? = null
    var frameCache: ThumbDecoder? = null
    private var mediaInfo: AVInfo? = null
    private var currentFrame: FrameData? = null
    private var sourceUri: Uri? = null
    @JvmField var useFrameCache = true
    // 数据源变化后需要重新打开解码器
    private var needsReopen = true

    override fun getWidth(): Int {
        return mediaInfo?.width ?: 0
    }

    override fun getHeight(): Int {
        return mediaInfo?.height ?: 0
    }

    override fun release2() {
        context = null
        videoDecoder?.release2()
        frameCache?.release2()
    }

    override fun nextFrame(): VideoFrame? {
        var frame = videoDecoder?.nextFrame()
        if (frame != null) {
            // 源帧在删除段内时，seekInternal 到下一个保留段起点
            val sourceTs = frame.timestamps.toInt()
            if (!isKept(sourceTs)) {
                val nextStart = nextSegmentStart(sourceTs)
                // 只有当前位置比下一段起点早时才 seek
                if (frame.timestamps < nextStart) {
                    videoDecoder?.seekInternal(nextStart.toLong(), false)
                    frame = videoDecoder?.nextFrame() ?: return null
                }
            }
            // 结束判定使用源帧时间；无片段时用视频时长
            val sourceTs2 = frame.timestamps.toInt()
            // With segments ending at 6000, a frame at 6000 or later is the end; with no segments
            // the media's videoDuration is the limit.
            frame.setEnd(
                if (sourceDuration > 0) {
                    sourceTs2 >= sourceDuration
                } else {
                    sourceTs2 >= videoDuration
                }
            )
            // 解码后统一转成编辑后连续时间
            frame.timestamps = toEditedTime(frame.timestamps.toInt()).toLong()
        }
        return frame
    }

    override fun prepare() {
        // Throws when setSourceUri was never called.
        val uri = sourceUri ?: throw IOException("the data source uri is null")
        // mediaInfo 缺失、无效或需要重开时重新读取
        if (mediaInfo == null || mediaInfo!!.duration <= 0 || needsReopen) {
            mediaInfo = AVInfo().also { MediaUtils.getMediaInfo(context, uri, it, false) }
        }
        if (needsReopen) {
            videoDecoder?.release2()
            videoDecoder = VideoFrameDecoder(context).apply {
                setDataSource(VideoFrameDecoder.VideoSource().apply {
                    this.uri = uri
                    scale = 1
                    info = mediaInfo
                    flags = 30
                    pixelFormat = AVPixelFormat.AV_PIX_FMT_NV12
                })
            }
        }
        if (videoDecoder != null) {
            toSourceTime(0)
        }
        // ThumbDecoder 缓存：reopen 时释放重建
        if (useFrameCache && needsReopen) {
            frameCache?.release2()
            frameCache = ThumbDecoder(context, uri)
        }
        needsReopen = false
    }

    override fun seekFrame(index: Int, decode: Boolean, exact: Boolean): VideoFrame? {
        // 显式 index 是编辑后连续时间，转源帧给 seek 用
        var sourcePos = toSourceTime(index)
        // 不超过视频末尾前 200
        if (sourcePos > videoDuration - 200) {
            sourcePos = (videoDuration - 200).toInt()
            if (sourcePos < 0) sourcePos = 0
        }
        info(tag, "video seek to:${TimeFormat.formatWithTenths(sourcePos.toLong())}")
        if (frameCache == null || !frameCache!!.ready) {
            videoDecoder?.seekInternal(sourcePos.toLong(), true)
            currentFrame = videoDecoder?.nextFrame()
        } else {
            // The cache supplies the frame at its key-frame position for sourcePos. With decode,
            // an exact seek starts just after that cached frame, otherwise at sourcePos itself.
            val pos = frameCache!!.findKeyFrame(sourcePos)
            currentFrame = frameCache?.getFrame(pos)
            if (decode) {
                // 精确 seek 时从缓存帧之后开始解码
                val seekTo = if (currentFrame?.data != null) {
                    currentFrame!!.timestamps + 50
                } else {
                    sourcePos.toLong()
                }
                videoDecoder?.seekInternal(if (exact) seekTo else sourcePos.toLong(), exact)
                currentFrame = videoDecoder?.nextFrame()
            }
            // 帧数据为空时按其时间戳精确 seek 重新解码
            if (currentFrame != null && currentFrame?.data == null) {
                videoDecoder?.seekInternal(currentFrame!!.timestamps, true)
                currentFrame = videoDecoder?.nextFrame()
            }
        }
        if (currentFrame != null) {
            // Converted back, so callers only see edited time, as with nextFrame.
            currentFrame!!.timestamps = toEditedTime(currentFrame!!.timestamps.toInt()).toLong()
        }
        return currentFrame
    }

    override fun getDuration(): Long {
        // 编辑后总时长；无片段时使用视频时长
        return if (editedDuration > 0) editedDuration.toLong() else videoDuration
    }

    val videoDuration: Long
        get() = mediaInfo?.videoDuration ?: 0L

    /**
     * Uri equality is compared, so setting an equal URI again does not force a reopen.
     */
    fun setSourceUri(uri: Uri) {
        if (this.sourceUri != uri) {
            needsReopen = true
        }
        this.sourceUri = uri
    }

    /**
     * Unlike seekFrame, there is no end clamp and the cache is not used; the result is false
     * without a decoder.
     */
    override fun seekTo(index: Int): Boolean {
        val sourcePos = toSourceTime(index)
        return videoDecoder?.seekTo(sourcePos) == true
    }

}

/*
 * Plays the audio track of sourceUri for preview and places each frame on the edited timeline held
 * by SegmentTimeline. Set sourceUri and the segments before calling prepare. prepare chooses the
 * source for the inner AudioFrameDecoder: a 64-bit process reads the URI directly. Other processes
 * first extract the audio to a temporary AAC file and fall back to the URI if extraction fails.
 * nextFrame steps over removed spans and rewrites timestamps to edited time, while seekTo maps
 * edited time back to source time.
 */
package app.preview.render

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Process
import android.text.TextUtils
import android.util.Log
import app.decoder.BaseDecoder
import app.decoder.VideoFrame
import app.feedback.MediaUtils
import app.media.decoder.AudioFrameDecoder
import app.media.editor.util.TimeFormat
import app.rating.info
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AudioPreviewDecoder(context: Context) :
    SegmentTimeline(),
    BaseDecoder {
    private val tag = "PreviewAudioDecoder"
    private var context: Context? = context
    private var audioDecoder: AudioFrameDecoder? = AudioFrameDecoder()
    /**
     * Path of the extracted AAC file. It is set only on the extraction path of prepare and deleted
     * by release2 or by the next prepare.
     */
    private var tempFilePath: String? = null
    var sourceUri: Uri? = null

    override fun release2() {
        context = null
        audioDecoder?.release2()
        tempFilePath?.let {
            File(it).delete()
        }
    }

    override fun nextFrame(): VideoFrame? {
        val frame = audioDecoder?.nextFrame()
        if (frame != null) {
            // 源帧在删除段内（且未接近结尾）时，seekTo 下一个保留段起点
            val sourceTs = frame.timestamps.toInt()
            // Example with segments [0-2000, 4000-6000]: a frame at 2500 is not kept and not near
            // the end 6000, so the target is 4000. The decoder seeks there, but this frame is
            // still returned, mapped to edited time 2000.
            if (!isKept(sourceTs) && !isNearEnd(sourceTs)) {
                val nextStart = nextSegmentStart(sourceTs)
                info(tag, "audio next fragment need seek to:${nextStart}  current : $sourceTs")
                // 只有当前位置比下一段起点早 20 以上时才 seek
                if (sourceTs < nextStart - 20) {
                    audioDecoder?.seekTo(nextStart)
                }
            }
            // The end flag must be read from the source timestamp before the next line overwrites
            // it with edited time.
            frame.setEnd(isNearEnd(frame.timestamps.toInt()))
            frame.timestamps = toEditedTime(frame.timestamps.toInt()).toLong()
        }
        return frame
    }

    override fun prepare() {
        // Process.is64Bit exists only from API 23, so older releases always take the extraction
        // path.
        val is64Bit = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val value = Process.is64Bit()
            info(tag, "Process.is64Bit() : $value")
            value
        } else {
            false
        }
        if (is64Bit) {
            audioDecoder?.let {
                it.context = context
                it.uri = sourceUri
            }
        } else {
            // Deletes the file from a previous prepare before a new name is made.
            tempFilePath?.let { File(it).delete() }
            // 在音乐目录下的 thumb 子目录生成临时音频文件路径
            tempFilePath = context?.let {
                val dirName = Environment.DIRECTORY_MUSIC
                val externalFilesDir = it.getExternalFilesDir(dirName)
                var dirPath: String
                if (externalFilesDir != null) {
                    dirPath = externalFilesDir.absolutePath
                } else {
                    dirPath = it.filesDir.absolutePath
                    if (!TextUtils.isEmpty(dirName) && !TextUtils.isEmpty(dirPath)) {
                        dirPath = dirPath + File.separator + dirName
                        File(dirPath).mkdirs()
                    }
                }
                val thumbDir = "$dirPath/thumb"
                val date = Date()
                val time = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(date)
                if (!File(thumbDir).exists()) {
                    File(thumbDir).mkdirs()
                }
                thumbDir + File.separator + time + "_thumb.aac"
            }
            // On success the decoder reads the extracted file; otherwise it is set up from context
            // and URI as in the 64-bit case.
            if (MediaUtils.extractAudio(
                    context, sourceUri, 0, 0, tempFilePath
                )
            ) {
                tempFilePath?.let { path ->
                    audioDecoder?.path = path
                }
            } else {
                audioDecoder?.let {
                    it.context = context
                    it.uri = sourceUri
                }
            }
        }
        audioDecoder?.prepare()
    }

    /**
     * 编辑后连续音频总时长
     */
    override fun getDuration(): Long {
        // There is no fallback to the media length: with no segments set this reports 0.
        return if (editedDuration > 0) editedDuration.toLong() else 0L
    }

    /**
     * 源帧时间是否已接近源结尾（容差 20）
     */
    fun isNearEnd(sourceUs: Int): Boolean {
        val total = sourceDuration
        return if (total > 0) sourceUs >= total - 20 else sourceUs >= -20
    }

    /**
     * Seek：传入编辑后连续时间，转换为源时间后 seek
     */
    override fun seekTo(index: Int): Boolean {
        // index is edited time; with segments [0-2000, 4000-6000], 2500 becomes source 4500. The
        // result is false when there is no inner decoder.
        val sourcePos = toSourceTime(index)
        val builder = StringBuilder("audio seek to:")
        val msg = builder.append(TimeFormat.formatWithTenths(sourcePos.toLong())).toString()
        Log.e(tag, msg)
        return audioDecoder?.seekTo(sourcePos) == true
    }

}

/*
 * Extracts one scaled thumbnail, for a time in milliseconds, from a MediaMetadataRetriever that
 * the caller owns. On O_MR1 and later the retriever scales the frame itself. On older versions the
 * full frame is fetched and then scaled with Bitmap. Both paths take the closest sync frame, and
 * if none is returned they retry once, one millisecond later, capped at the duration.
 */
package app.media.impl

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.util.Log
import app.rating.isLoggable

class VideoThumbImpl {

    /**
     * 获取缩略图
     */
    fun getThumbnail(
        time: Long,
        width: Int,
        height: Int,
        duration: Int,
        metadataRetriever: MediaMetadataRetriever
    ): Bitmap? {
        if (isLoggable(Log.INFO)) {
            Log.i(TAG, "getSingleThumb: time:$time width: $width height:$height")
        }
        var tempBitmap: Bitmap? = null
        if (isLoggable(Log.DEBUG)) {
            Log.d(TAG, "getFrameAtTime time = " + time)
        }
        var retryVal = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            var scaledFrameAtTime =
                metadataRetriever.getScaledFrameAtTime(
                    time * 1000,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                    width,
                    height
                )
            var lastTime = time
            // retryVal < 1 allows exactly one retry. For example, time 5000 with duration 5000
            // retries at 5000 again, because minOf caps it.
            while (scaledFrameAtTime == null && retryVal < 1) {
                lastTime = minOf(lastTime + 1, duration.toLong())
                scaledFrameAtTime =
                    metadataRetriever.getScaledFrameAtTime(
                        lastTime * 1000,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                        width,
                        height
                    )
                retryVal++
            }
            if (scaledFrameAtTime == null) {
                return null
            }
            return scaledFrameAtTime
        } else {
            var srcBmp =
                metadataRetriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            var lastTime = time
            while (srcBmp == null && retryVal < 1) {
                lastTime = minOf(lastTime + 1, duration.toLong())
                srcBmp =
                    metadataRetriever.getFrameAtTime(lastTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                retryVal++
            }
            srcBmp?.let {
                // The source frame is recycled after scaling, and filter false skips bilinear
                // smoothing.
                tempBitmap = Bitmap.createScaledBitmap(it, width, height, false)
                it.recycle()
            }
        }
        // Null when neither attempt returned a frame.
        return tempBitmap
    }

    companion object {
        private const val TAG = "VideoThumbImpl"
    }
}

/*
 * Holds the edit screen's file name and a list of timeline thumbnails. setVideoNameFromUri hands
 * the resolver and uri to VideoNameLoader inside viewModelScope, and getAllThumbByShot samples
 * evenly spaced frames, appending each to thumbnails and passing it to the callback as it arrives.
 */
package app.media.edit.ui

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.media.impl.VideoThumbImpl
import app.rating.isLoggable
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaEditModel : ViewModel() {

    internal val logTag = "MediaEditModel"
    private val repository: VideoThumbImpl by lazy {
        VideoThumbImpl()
    }
    internal val fileName = MutableLiveData<String>("")
    /**
     * Cleared at the start of each getAllThumbByShot call and filled in frame order, so it mirrors
     * the bitmaps already sent to the callback.
     */
    @JvmField internal val thumbnails = mutableListOf<Bitmap>()

    fun setVideoNameFromUri(resolver: android.content.ContentResolver, uri: Uri) {
        viewModelScope.launch { VideoNameLoader(this@MediaEditModel, resolver, uri).loadName() }
    }

    fun getAllThumbByShot(
        context: Context,
        fileName: Uri,
        count: Int,
        width: Int,
        height: Int,
        shotThumb: (bitmap: Bitmap?) -> Unit
    ) {
        if (isLoggable(Log.INFO)) {
            Log.i(
                logTag,
                "getAllThumbByShot:${"fileName: $fileName count: $count width: $width height: $height"}"
            )
        }
        thumbnails.clear()
        viewModelScope.launch {
            if (isLoggable(Log.INFO)) Log.i(logTag, "getAllThumbByShot:")
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, fileName)
                val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                if (isLoggable(Log.DEBUG)) Log.d(logTag, "duration = $duration")
                val d = duration.toInt()
                // Frames are taken at multiples of the interval: duration 10000 and count 5 give
                // interval 2000 and times 2000, 4000, 6000, 8000, 10000. A count of 0 throws here
                // and a missing or non-numeric duration fails in toInt, both landing in the catch.
                val interval = d / count
                run loop@{
                    (1..count).forEach {
                        val time = it * interval.toLong()
                        // Only the extraction runs on Dispatchers.Default; list updates and the
                        // callback happen back on viewModelScope's dispatcher.
                        val thumb = withContext(Dispatchers.Default) {
                            repository.getThumbnail(time, width, height, d, retriever)
                        }
                        if (thumb != null) {
                            thumbnails.add(thumb)
                            shotThumb(thumb)
                        } else if (thumbnails.size > 0) {
                            val bitmap = thumbnails.last()
                            thumbnails.add(bitmap)
                            shotThumb(bitmap)
                        }
                    }
                }
            } catch (e: Exception) {
                // A null callback marks the failure; bitmaps already delivered stay in thumbnails.
                shotThumb(null)
                FirebaseCrashlytics.getInstance().recordException(e)
            } finally {
                // Released whether extraction succeeds or fails.
                retriever.release()
            }

        }
    }
}

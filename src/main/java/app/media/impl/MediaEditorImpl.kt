/*
 * Launches editor and player activities for the media operations. setup opens the image editor at
 * an index. loadMedia opens the player with the URI and, for files with video, an orientation
 * extra. loadMediaWithName opens the media editor for supported MIME types, or posts the intent to
 * IntentBus. Both loaders reuse a caller-supplied intent when one is given, and they return the
 * same resultLive, which this class never posts to.
 */
package app.media.impl

import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.event.IntentBus
import app.event.Options
import app.logging.TagLog
import app.media.service.MediaOperations
import app.rating.AppUtils
import com.synerix.android.lib.media.editor.ui.ImageEditActivity
import com.synerix.android.lib.media.editor.ui.MediaEditActivity
import com.synerix.android.lib.media.editor.ui.MediaPlayerActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import media.type.MediaTypes

class MediaEditorImpl : MediaOperations {
    private val resultLive = MutableLiveData<Any>()
    /**
     * Does nothing when the context is null.
     */
    override fun setup(context: Context?, index: Int) {
        context?.let {
            val intent = Intent(context, ImageEditActivity::class.java)
            intent.putExtra("index", index)
            context.startActivity(intent)
        }
    }

    /**
     * 视频播放
     */
    override fun loadMedia(
        ctx: Context?,
        mediaPath: Uri,
        addToAlbum: Boolean,
        placement: String?,
        intent: Intent?
    ): LiveData<Any> {
        val editIntent = intent ?: Intent()
        // ctx must be non-null; a null context throws here before any activity starts.
        editIntent.setClass(ctx!!, MediaPlayerActivity::class.java)
        editIntent.putExtra("edit_media_uri", mediaPath)
        editIntent.putExtra("edit_media_playing", true)
        if (!placement.isNullOrBlank()) {
            editIntent.putExtra("ad_placement", placement)
        }

        try {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(ctx, mediaPath)
            // A non-empty HAS_VIDEO value counts as video being present, so audio-only files get
            // no orientation extra.
            if (!TextUtils.isEmpty(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                val width = mediaMetadataRetriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                val height = mediaMetadataRetriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                // 0 = landscape, 1 = portrait
                val orientation = if (width != null && height != null && width.toInt() > height.toInt())
                    // For example, width 1920 and height 1080 give 0, while a square frame or a
                    // missing dimension gives 1.
                    0 else 1
                editIntent.putExtra("edit_media_playing_orientation", orientation)
            }
        } catch (e: Exception) {
            // A metadata failure is logged along with whether the media is available, then
            // reported to Crashlytics. The player still starts, but without the orientation extra.
            TagLog.logTagged("MediaEditorImpl", "mediaPath: $mediaPath isFileExist: ${AppUtils.isMediaAvailable(ctx, mediaPath)}")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        ctx.startActivity(editIntent)

        return resultLive
    }

    /**
     * 视频编辑
     */
    override fun loadMediaWithName(
        ctx: Context?,
        mediaPath: Uri,
        mimeType: String,
        placement: String?,
        intent: Intent?
    ): LiveData<Any> {
        // MIME types missing from the map become 0 before the support check. Unsupported types
        // return resultLive without starting anything.
        val type = MediaTypes.typeMap[mimeType] ?: 0
        if (MediaTypes.isSupported(type)) {
            val editIntent = intent ?: Intent()
            editIntent.putExtra("edit_media_uri", mediaPath)
            if (!placement.isNullOrBlank()) {
                editIntent.putExtra("ad_placement", placement)
            }
            // When disabled, the intent is posted with no target class set, so routing it is left
            // to whoever observes IntentBus.
            if (Options.instance.enabled) {
                editIntent.setClass(ctx!!, MediaEditActivity::class.java)
                ctx.startActivity(editIntent)
            } else {
                IntentBus.intents.postValue(editIntent)
            }
        }
        return resultLive
    }
}

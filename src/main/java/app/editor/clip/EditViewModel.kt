/*
 * Holds the video editor's state and drives its preview: bindUri builds the video and audio
 * decoders and the renderer, wires them into the page's media view and feeds playback time to
 * progressListeners. Click handlers and setters record trim ranges, aspect ratio, crop and
 * rotation, and push them to the decoders or renderer where that applies. hasEditChanges compares
 * this state with its defaults and with the music held by the shared PlaybackController. autoSave
 * packs the state into SaveParams for the save screen. bindUri must run first: until then duration
 * is 0 and calls into the view, decoders and renderer are skipped.
 */
package app.editor.clip

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.view.View
import app.editor.model.IntRange
import app.editor.model.WaterMarkInfo
import app.gl.util.AspectRatio
import app.ui.events.ContentEvent
import com.xuq.recorder.R
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.databinding.VideoEditPageBinding
import app.editor.ServiceRegistry
import app.editor.listener.ScrollCallback
import app.editor.model.DataSource
import app.editor.model.SaveParams
import app.editor.toolbar.EditState
import app.editor.toolbar.StickerRepository
import app.editor.toolbar.TrimState
import app.export.SaveParamsCache
import app.preview.render.AudioPreviewDecoder
import app.preview.render.PreviewRenderer
import app.preview.render.SegmentTimeline
import app.preview.render.SizeListener
import app.preview.render.VideoPreviewDecoder
import app.subtitle.SubtitleModel
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView
import com.synerix.android.lib.media.player.MediaView

class EditViewModel : ViewModel() {

    val tag = "ViewModel"

    var clipSelection = 0

    var ratioType = AspectRatio.ORIGINAL

    /**
     * Crop window as fractions of the frame; (0,0,1,1) is the whole frame, which hasEditChanges
     * treats as unchanged.
     */
    var cropRect: RectF = RectF(0f, 0f, 1f, 1f)

    /**
     * Kept parts of the video, in the same units as duration; null means the whole video, and
     * autoSave then substitutes one range from 0 to duration.
     */
    var clipRanges: ArrayList<IntRange>? = null

    val loadingState = MutableLiveData<ContentEvent<Boolean>>()

    //编辑文字水印
    val texts = ArrayList<WaterMarkInfo>()
    /**
     * Starts at 1 and is lowered by the delete button, stopping at 0.
     */
    var textCount = 1

    /**
     * Presets use integer division of duration: with 10000 the center preset keeps 2500..7500 and
     * the left-right preset keeps 0..2500 and 7500..10000, while with 10 the value duration/4*3 is
     * 6, not 7. Before bindUri duration is 0, so every preset range is 0..0. Clear sets null, and
     * any other id leaves clipRanges as it is.
     */
    fun onClipButtonClick(v: View) {
        if (v.id == R.id.clip_center) {
            val duration = this.duration.toInt()
            val range = IntRange(duration / 4, duration / 4 * 3)
            clipRanges = ArrayList()
            clipRanges?.add(range)
        } else if (v.id == R.id.clip_l_r) {
            val duration = this.duration.toInt()
            val range1 = IntRange(0, duration / 4)
            val range2 = IntRange((duration / 4) * 3, duration)
            clipRanges = ArrayList()
            clipRanges?.add(range1)
            clipRanges?.add(range2)
        } else if (v.id == R.id.clip_clear) {
            clipRanges = null
        }
    }

    fun onClipRatioClick(v: View) {
        if (v.id == R.id.clip_original) {
            cropRect = RectF(0f, 0f, 1f, 1f)
        } else if (v.id == R.id.clip_1_1) {
            cropRect = RectF(0f, 0f, 1f, 1f)
        } else if (v.id == R.id.clip_16_9) {
            cropRect = RectF(0f, 0f, 1f, 1f)
        } else if (v.id == R.id.clip_9_16) {
            cropRect = RectF(0f, 0f, 1f, 1f)
        } else if (v.id == R.id.clip_3_4) {
            cropRect = RectF(0f, 0f, 1f, 1f)
        } else if (v.id == R.id.clip_4_3) {
            cropRect = RectF(0f, 0f, 1f, 1f)
        } else if (v.id == R.id.clip_5_4) {
            cropRect = RectF(0f, 0f, 1f, 1f)
        } else if (v.id == R.id.clip_4_5) {
            cropRect = RectF(0f, 0f, 1f, 1f)
        } else if (v.id == R.id.clip_2_3) {
            cropRect = RectF(0f, 0f, 1f, 1f)
        } else if (v.id == R.id.clip_3_2) {
            cropRect = RectF(0f, 0f, 1f, 1f)
        }
    }

    /**
     * Maps a ratio button id to an AspectRatio and only stores it; unlike setCropType it neither
     * updates the renderer nor requests a frame. Unknown ids leave ratioType unchanged.
     */
    fun onRatioClick(v: View) {
        if (v.id == R.id.ratio_original) {
            ratioType = AspectRatio.ORIGINAL
        } else if (v.id == R.id.ratio_1_1) {
            ratioType = AspectRatio.RATIO_1_1
        } else if (v.id == R.id.ratio_16_9) {
            ratioType = AspectRatio.RATIO_16_9
        } else if (v.id == R.id.ratio_9_16) {
            ratioType = AspectRatio.RATIO_9_16
        } else if (v.id == R.id.ratio_3_4) {
            ratioType = AspectRatio.RATIO_3_4
        } else if (v.id == R.id.ratio_4_3) {
            ratioType = AspectRatio.RATIO_4_3
        } else if (v.id == R.id.ratio_5_4) {
            ratioType = AspectRatio.RATIO_5_4
        } else if (v.id == R.id.ratio_4_5) {
            ratioType = AspectRatio.RATIO_4_5
        } else if (v.id == R.id.ratio_2_3) {
            ratioType = AspectRatio.RATIO_2_3
        } else if (v.id == R.id.ratio_3_2) {
            ratioType = AspectRatio.RATIO_3_2
        }
    }

    //添加删除水印
    @SuppressLint("SetTextI18n")
    fun onTextButtonClick(v: View) {
        if (v.id == R.id.add_text) {
            // waterMarkView is always null here, so the non-null assertion below throws
            val waterMarkView: View? = null
            val viewWidth = waterMarkView!!.measuredWidth
            val viewHeight = waterMarkView.measuredHeight
            val bmp = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            waterMarkView.draw(canvas)
            canvas.save()
            waterMarkView.destroyDrawingCache()

            Math.random()
            bmp.width
            bmp.height
            Math.random()
            Math.random()
        }
        //删除文字水印
        else if (v.id == R.id.del_text) {
            // The two checks are separate, so an empty list still lowers textCount while it is
            // above 0.
            if (texts.size > 0)
                texts.removeAt(0)
            if (textCount > 0)
                textCount--
        }
    }




    enum class EditMode { DISABLE, ENABLE, EDIT }

    /**
     * Set by bindUri; every view call goes through it with ?., so nothing reaches the view before
     * binding.
     */
    @JvmField var binding: VideoEditPageBinding? = null
    /**
     * Flag for observers; showControls and hideControls only set it, while setControlsVisible
     * changes the view directly.
     */
    @JvmField val controlsLiveData = MutableLiveData(true)
    @JvmField val seekingLiveData = MutableLiveData(false)
    /**
     * Becomes true at the end of bindUri, after prepare has been called.
     */
    @JvmField val readyLiveData = MutableLiveData(false)
    /**
     * autoSave reads this to pass either the watermark drawable id or 0.
     */
    @JvmField var showWatermark = true
    var stickModel: StickerRepository? = null
    var player: VideoPreviewDecoder? = null
    private var audioPlayer: AudioPreviewDecoder? = null
    private var renderer: PreviewRenderer? = null
    var videoUri: Uri? = null
    /**
     * The video decoder itself, seen through its SegmentTimeline type; it is null before bindUri.
     */
    val segmentTimeline: SegmentTimeline? get() = player
    var cropView: CustomCropView? = null
    var keepPlaying = false
    /**
     * Last known playback position, set by seekTo and by each time-change callback.
     */
    var progress = 0
    /**
     * Copy-on-write, so the time callback iterates a snapshot and listeners can be added or
     * removed while it dispatches.
     */
    val progressListeners = CopyOnWriteArrayList<ScrollCallback>()
    val isVisible = MutableLiveData<Boolean>()
    val trimLiveData = MutableLiveData(TrimState(1, 0L, 0L))
    /**
     * Preview width and height, posted from the renderer's SizeListener; postValue accepts calls
     * from any thread. updateClipRect divides by these values.
     */
    val sizeLiveData = MutableLiveData<Pair<Int, Int>>()
    val editModeLiveData = MutableLiveData<ContentEvent<EditMode>>()
    val effectLiveData = MutableLiveData<Pair<EditState, SubtitleModel>>()
    /** Rotation in degrees, a multiple of -90. */
    var pendingIndex = 0
    val indexLiveData = MutableLiveData(0)
    /** The crop window chosen on the crop panel, in the units of sizeLiveData. */
    var savedCropRect: RectF? = null
    /**
     * Ratio for the crop panel, kept apart from ratioType; setDefaultCropType writes it and
     * defaultCropType reads it.
     */
    private var cropPanelRatio = AspectRatio.ORIGINAL
    val defaultCropType get() = cropPanelRatio

    /**
     * This is 0 until bindUri creates the player, so the clip presets and autoSave's default range
     * are empty before then.
     */
    val duration: Long get() = player?.duration ?: 0L

    /**
     * The decoders get the Uri and the renderer gets a size listener. All three are attached to
     * videoView before prepare is called. indexLiveData is observed with the activity as owner, so
     * offsets reach the renderer only while the activity is started, the latest value arrives when
     * the observer becomes active, and the observer is removed on destroy. readyLiveData uses
     * setValue, so this method must run on the main thread.
     */
    fun bindUri(uri: Uri, binding: VideoEditPageBinding, activity: AppCompatActivity) {
        this.binding = binding
        videoUri = uri
        cropView = activity.findViewById(R.id.cropImageView)
        val video = VideoPreviewDecoder(activity).apply { setSourceUri(uri) }
        val audio = AudioPreviewDecoder(activity).apply { sourceUri = uri }
        val render = PreviewRenderer(activity, false)
        render.sizeListener = object : SizeListener {
            override fun onSizeChanged(width: Int, height: Int) = sizeLiveData.postValue(width to height)
        }
        player = video
        audioPlayer = audio
        renderer = render
        binding.videoView.setVideoDecoder(video)
        binding.videoView.setAudioDecoder(audio)
        binding.videoView.setRender(render)
        binding.videoView.setTimeChangeListener(object : MediaView.OnTimeChangeListener {
            override fun onTimeChanged(currentTime: Long) {
                // The position is narrowed to Int, and each listener receives it together with the
                // view's current playing flag.
                progress = currentTime.toInt()
                val playing = binding.videoView.isPlaying
                progressListeners.forEach { it.onOptionToggled(progress, playing) }
            }
        })
        indexLiveData.observe(activity) { render.setExtraOffset(it) }
        binding.videoView.prepare()
        readyLiveData.value = true
    }

    fun seekTo(msec: Int, force: Boolean) {
        // progress is updated before the seek, so readers see the target at once, even when no
        // view is bound.
        progress = msec
        binding?.videoView?.seekTo(msec, true, force)
    }

    fun onPlayClick(v: View) {
        val view = binding?.videoView ?: return
        // Toggles between pause and play according to the view's current state.
        if (view.isPlaying) view.pause() else view.start2()
    }

    fun pausePlayback() {
        binding?.videoView?.pause()
    }

    fun onResume() {
        binding?.videoView?.requestRender()
    }

    /**
     * Pauses the view before releasing both decoders; the fields keep their references afterwards.
     */
    fun release() {
        binding?.videoView?.pause()
        player?.release2()
        audioPlayer?.release2()
    }

    fun showControls() {
        controlsLiveData.value = true
    }

    fun hideControls() {
        controlsLiveData.value = false
    }

    fun setControlsVisible(visible: Boolean) {
        // INVISIBLE keeps the container's layout space, unlike GONE.
        binding?.videoControlContainer?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /** Keeps only the given ranges of the video; null keeps it whole. */
    fun setStickers(ranges: List<IntRange>?) {
        // Stores a copy, so later changes to the caller's list do not alter clipRanges; the
        // decoders receive the list as passed.
        clipRanges = ranges?.let { ArrayList(it) }
        player?.setSegments(ranges)
        audioPlayer?.setSegments(ranges)
    }

    fun getCropType() = ratioType

    fun setCropType(type: AspectRatio) {
        // Unlike onRatioClick, this also tells the renderer and asks the view for a new frame.
        ratioType = type
        renderer?.setRatioType(type)
        binding?.videoView?.requestRender()
    }

    fun setDefaultCropType(type: AspectRatio) {
        cropPanelRatio = type
    }

    /** Turns savedCropRect into cropRect, as fractions of the preview size, and shows it. */
    fun updateClipRect() {
        // Example: a size of 1080x1920 and a savedCropRect of (108,192,972,1728) give a cropRect
        // of (0.1,0.1,0.9,0.9). It returns early when either input is missing or a side is not
        // positive, which also keeps the divisions away from zero.
        val size = sizeLiveData.value ?: return
        val rect = savedCropRect ?: return
        if (size.first <= 0 || size.second <= 0) return
        cropRect = RectF(rect.left / size.first, rect.top / size.second, rect.right / size.first, rect.bottom / size.second)
        renderer?.setCropRect(cropRect)
        binding?.videoView?.requestRender()
    }

    /**
     * True when any edit differs from its default: stickers flagged by the caller, trim ranges
     * set, a nonzero pendingIndex, a ratio other than ORIGINAL, a crop other than the full frame,
     * or music chosen in the shared controller. RectF compares by its four fields.
     */
    fun hasEditChanges(hasStickers: Boolean) = hasStickers || clipRanges != null || pendingIndex != 0 ||
        ratioType != AspectRatio.ORIGINAL || cropRect != RectF(0f, 0f, 1f, 1f) ||
        ServiceRegistry.getController().getBgmState().value?.bgmPath != null

    /**
     * Hands the range, crop, ratio, rotation, subtitles, watermark and the music panel's song and
     * volumes to the save screen, then closes the editor.
     */
    fun autoSave(activity: Activity, stickers: ArrayList<WaterMarkInfo>) {
        // Pauses first, so playback stops before the save screen opens.
        pausePlayback()
        val params = SaveParams()
        val bgm = ServiceRegistry.getController().getBgmState().value
        params.video = DataSource().apply {
            uri = videoUri
            // Without trim ranges, the whole video from 0 to duration is saved as one range.
            clips = clipRanges ?: listOf(IntRange(0, duration.toInt()))
            // A copy, so the params do not share the view model's RectF instance.
            clipRect = RectF(cropRect)
            // The original track's volume comes from the music state and defaults to 1 when no
            // state exists.
            volume = bgm?.originVolume ?: 1f
        }
        params.bgm = DataSource().apply {
            // With no music chosen, the uri and label are null and the volume is 1.
            uri = bgm?.bgmPath
            volume = bgm?.bgmVolume ?: 1f
            label = bgm?.bgmName
        }
        // A value of 0 stands for no watermark.
        params.waterMaskResId = if (showWatermark) R.drawable.watermark else 0
        params.ratioType = ratioType.ratioValue
        params.rotate = pendingIndex
        params.textList = stickers
        // The params travel through the process-wide cache under this key, not inside the intent.
        SaveParamsCache.instance().params["save_media_params"] = params
        // The save screen is named by a class-name string, so renaming that class is not caught at
        // compile time.
        val intent = Intent().setClassName(activity, "com.synerix.android.lib.media.editor.ui.SaveActivity")
        activity.startActivity(intent.putExtra("ad_placement", "editing_video_exporting"))
        isVisible.value = false
    }
}

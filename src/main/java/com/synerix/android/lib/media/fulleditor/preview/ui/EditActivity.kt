/*
 * Runs the full media editor screen: it binds the incoming media to EditViewModel, swaps the crop,
 * subtitle-list and subtitle-style fragments, and keeps text stickers on the StickerView matched
 * to SubtitleModel entries through StickerRepository. Opening a subtitle goes through
 * showSubtitleEditor, which builds or selects a sticker via createSticker and applySubtitleStyle;
 * switchToMainFragment undoes the player and panel changes it made. Trim results observed in
 * onCreate become kept time ranges, and every subtitle is remapped onto the edited timeline, with
 * empty ones dropped. onCreate must run before anything else, since it creates keyboardProvider
 * and the view binding, and the keyboard listener is attached only between onResume and onPause.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.text.Layout
import android.text.StaticLayout
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView
import com.synerix.android.recorder.base.ad.AdShow
import com.xuq.recorder.R
import app.ad.agent.AdLoadWrapper
import app.rating.InterstitialGate
import app.rating.Analytics
import app.rating.debug
import app.rating.isLoggable
import app.event.AppPrefs
import app.editor.keyboard.KeyboardListener
import app.editor.keyboard.KeyboardPopupWindow
import app.editor.subtitle.drag.StickerDeleteListener
import app.editor.subtitle.drag.StickerIcon
import app.editor.subtitle.drag.StickerTouchListener
import app.editor.subtitle.drag.TextSticker
import app.edit.subtitle.SubtitleStyleFragment
import app.edit.subtitle.EditSubtitleFragment
import app.subtitle.SubtitleModel
import app.subtitle.SubtitleViewModel
import app.subtitle.TypefaceLoadCallback
import app.crop.ui.CropFragment2
import app.crop.ui.StickerOperationHandler
import app.crop.ui.StickerTouchHandler
import app.crop.ui.ToolClickListener
import app.editor.toolbar.CropEvents
import app.editor.toolbar.EditState
import app.editor.clip.EditViewModel
import app.editor.ServiceRegistry
import app.editor.toolbar.StickerRepository
import app.databinding.VideoEditPageBinding
import app.editor.model.IntRange
import app.media.edit.ui.ToolbarActivity
import unnamed.StickerObserver
import java.util.Arrays
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import app.rating.showMediaEditTipsDialog
import app.rating.AppUtils

class EditActivity :
    ToolbarActivity(),
    KeyboardListener {

    /**
     * Created in onCreate, so any method reading it before onCreate would throw; it reports
     * keyboard height changes to onKeyboardChanged while the activity is resumed.
     */
    lateinit var keyboardProvider: KeyboardPopupWindow

    /**
     * Holds the last non-positive height passed to onKeyboardChanged; it is used as the baseline
     * subtracted from later positive heights.
     */
    private var keyboardHeight = 0

    /**
     * Tracks the fragment last put into either the main container or the subtitle style container,
     * so later swaps know what to remove.
     */
    var currentFragment: Fragment? = null

    /**
     * The view models are created lazily on first access and scoped to this activity through
     * ViewModelProvider(this).
     */
    val editModel by lazy { ViewModelProvider(this).get(EditViewModel::class.java) }

    val stickModel by lazy { ViewModelProvider(this).get(StickerRepository::class.java) }

    val mainModel by lazy { ViewModelProvider(this).get(SubtitleViewModel::class.java) }

    /**
     * Nullable; when the intent has no value under this key, onCreate binds no media.
     */
    val mediaUri by extra<Uri>("edit_media_uri")

    /**
     * Builds a new text sticker for a subtitle; when the stored switch is on, the sticker gets a
     * transparent background and both rects are reset to its current size before styling.
     */
    fun createSticker(subtitleModel: SubtitleModel): TextSticker {
        val sticker = TextSticker(this)
        if (AppPrefs.getBoolean2("full_edit_text_switch_key", false)) {
            sticker.background =
                resources.getDrawable(R.drawable.sticker_transparent_background)
            sticker.dstRect.set(0, 0, sticker.width, sticker.height)
            sticker.textRect.set(0, 0, sticker.width, sticker.height)
        }
        applySubtitleStyle(sticker, subtitleModel)
        return sticker
    }

    fun getCropView() =
        findViewById<CustomCropView>(R.id.cropImageView)

    /**
     * Puts the crop fragment back in the main container and allows touches to be split across
     * child views, which switchToMainFragment turns off again.
     */
    fun showPreviewFragment() {
        val rootLayout = findViewById<ConstraintLayout>(R.id.editRootLayout)
        rootLayout.isMotionEventSplittingEnabled = true
        val fragment = CropFragment2()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.container, fragment)
            commit()
        }
        this.currentFragment = fragment
    }

    fun switchToMainFragment() {
        // A duration of zero or less means the media is not ready yet, so the user sees a
        // processing message and nothing changes.
        if (editModel.duration <= 0L) {
            Toast.makeText(this, R.string.vidma_processing, Toast.LENGTH_LONG).show()
            return
        }

        val rootLayout = findViewById<ConstraintLayout>(R.id.editRootLayout)
        rootLayout.isMotionEventSplittingEnabled = false

        editModel.pausePlayback()

        // Coming back from the style panel, this reverses each player and panel setting that
        // showSubtitleEditor applied, then removes that fragment from its container.
        if (this.currentFragment is SubtitleStyleFragment) {
            editModel.showControls()
            editModel.keepPlaying = false
            editModel.binding?.videoView?.isClickable = true
            editModel.setControlsVisible(true)

            val fl = findViewById<FrameLayout>(R.id.subtitleStyleContainer)
            fl.visibility = View.INVISIBLE

            supportFragmentManager.beginTransaction().apply {
                remove(this@EditActivity.currentFragment!!)
                commit()
            }
        }

        val fragment = EditSubtitleFragment()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.container, fragment)
            commit()
        }
        this.currentFragment = fragment
    }

    /**
     * Opens one fragment and closes another.
     */
    fun showSubtitleEditor(subtitleModel: SubtitleModel, channel: String) {
        // Pauses playback and hides the player controls so the style panel and keyboard can take
        // over the screen; switchToMainFragment restores them.
        editModel.pausePlayback()

        editModel.hideControls()
        editModel.keepPlaying = true
        editModel.binding?.videoView?.isClickable = false
        editModel.setControlsVisible(false)

        val fl = findViewById<FrameLayout>(R.id.subtitleStyleContainer)
        fl.visibility = View.VISIBLE

        supportFragmentManager.beginTransaction().apply {
            // Whatever fragment was current, including the subtitle list in the main container, is
            // removed in the same transaction that opens the style panel.
            this@EditActivity.currentFragment?.let { remove(this@EditActivity.currentFragment!!) }
            val fragment = SubtitleStyleFragment()
            replace(R.id.subtitleStyleContainer, fragment)
            // commit() only schedules the transaction, so the models below are assigned before the
            // fragment is attached; editingModel is the live instance and originalModel a copy
            // taken before any edit.
            commit()
            fragment.editingModel = subtitleModel
            fragment.originalModel = subtitleModel.copy()
            this@EditActivity.currentFragment = fragment

            val stickerView = findViewById<StickerView>(R.id.sticker_view)
            // "add" creates a sticker and registers it against the subtitle before showing it;
            // "modify_from_style" selects the sticker already stored for that subtitle, if any;
            // any other channel only opens the panel.
            stickerView.detectCenter = true
            when (channel) {
                "add" -> {
                    val sticker = createSticker(subtitleModel)
                    stickModel.addSticker(sticker, subtitleModel)
                    findViewById<StickerView>(R.id.sticker_view).addSticker(sticker)
                }
                "modify_from_style" -> {
                    stickModel.getSticker(subtitleModel)?.let {
                        findViewById<StickerView>(R.id.sticker_view).setCurrentSticker(it)
                        findViewById<StickerView>(R.id.sticker_view).invalidate()
                    }
                }
            }
        }
    }

    /**
     * Copies text, color, opacity, typeface and alignment from the model, then resizes the
     * sticker's rects to fit the text and keeps it on screen.
     */
    fun applySubtitleStyle(sticker: TextSticker, model: SubtitleModel) {
        sticker.text = model.content
        sticker.textPaint.color = Color.parseColor(model.color)
        // Model alpha is a fraction scaled to 0..255, e.g. 0.5 gives 127.5, which rounds to 128.
        sticker.textPaint.alpha = (model.alpha * 255).roundToInt()
        sticker.textPaint.typeface = model.typeface
        when (model.gravity) {
            app.subtitle.Gravity.START -> sticker.setAlignment(Layout.Alignment.ALIGN_NORMAL)
            app.subtitle.Gravity.END -> sticker.setAlignment(Layout.Alignment.ALIGN_OPPOSITE)
            app.subtitle.Gravity.CENTER -> sticker.setAlignment(Layout.Alignment.ALIGN_CENTER)
        }
        // Sizing runs only for non-null text with a positive text size; otherwise the rects keep
        // their old size.
        if (sticker.text != null && sticker.textSize > 0) {
            sticker.textPaint.textSize = sticker.textSize
            val tr = sticker.textRect
            val text = sticker.text ?: ""
            // The text rect width comes from the widest line, e.g. lines measuring 120 and 300 px
            // give 300, raised to minWidth if that is larger.
            val textLines = text.split(Regex("\\n"))
            var maxWidth = 0
            if (textLines.isNotEmpty()) {
                for (line in textLines) {
                    val w = sticker.textPaint.measureText(line).toInt()
                    if (maxWidth < w) {
                        maxWidth = w
                    }
                }
            }
            tr.right = tr.left + maxWidth
            //设置最小宽度
            if (tr.width() < sticker.minWidth) {
                tr.right = tr.left + sticker.minWidth
            }
            val dr = sticker.dstRect
            // The outer rect adds horizontalPadding and extraWidth (truncated to an int) to the
            // text width; only right is moved, so left stays where it was.
            dr.right =
                dr.left + sticker.textRect.width() + sticker.horizontalPadding + sticker.extraWidth
                    .toInt()

            //1. create static layout
            val layout = StaticLayout(
                sticker.text,
                sticker.textPaint,
                sticker.textRect.width(),
                sticker.alignment,
                sticker.lineSpacing,
                0f,
                true
            )
            // The layout wraps text to the text rect width with lineSpacing as the multiplier, no
            // extra spacing and font padding included; the outer rect height becomes the layout
            // height plus verticalPadding.
            sticker.layout = layout
            //2. update dst rect based on layout's height
            sticker.dstRect.bottom =
                sticker.dstRect.top + layout.height + sticker.verticalPadding
        }

        val stickerView = findViewById<StickerView>(R.id.sticker_view)
        val canvasRectF = RectF(
            0f,
            0f,
            stickerView.width.toFloat(),
            stickerView.height.toFloat()
        )
        // The canvas is shrunk by 10 dp on each side, so a sticker that only overlaps that outer
        // margin is treated as out of view and moved to the center.
        canvasRectF.inset(AppUtils.dpToPx(10f).toFloat(), AppUtils.dpToPx(10f).toFloat())
        if (!sticker.getBoundRect().intersect(canvasRectF)) {
            if (isLoggable(Log.ERROR)) {
                Log.e("StickerView", "method->moveToCenterWhenOutOfBound it's out")
            }
            stickerView.moveToCenter(sticker, stickerView.width / 2f, stickerView.height / 2f)
        }

        findViewById<StickerView>(R.id.sticker_view).invalidate()
    }

    /**
     * When the keyboard opens, the style panel's bottom margin is set to the reported height minus
     * the stored baseline, e.g. 800 with a baseline of 0 gives 800; a height of zero or less
     * resets the margin and becomes the new baseline.
     */
    override fun onKeyboardChanged(height: Int, orientation: Int) {
        debug(TAG, "onKeyboardHeightChanged in pixels: $height landscape")
        // keep the subtitle style panel above the keyboard
        val params = (findViewById<FrameLayout>(R.id.subtitleStyleContainer)).layoutParams as ConstraintLayout.LayoutParams
        if (height > 0) {
            params.bottomMargin = height - keyboardHeight
            findViewById<FrameLayout>(R.id.subtitleStyleContainer).layoutParams = params
        } else {
            keyboardHeight = height
            if (params.bottomMargin != 0) {
                params.bottomMargin = 0
                findViewById<FrameLayout>(R.id.subtitleStyleContainer).layoutParams = params
            }
        }
    }

    override fun onBackPressed() {
        // The flag passed on is true whenever any sticker exists; with pending changes the user
        // must confirm in the tips dialog, whose callback finishes the activity.
        val noStickerChange = stickModel.stickers.size > 0
        if (editModel.hasEditChanges(noStickerChange)) {
            showMediaEditTipsDialog {
                finish()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.edit_activity)
        keyboardProvider = KeyboardPopupWindow(this)

        val binding: VideoEditPageBinding =
            DataBindingUtil.setContentView(this, R.layout.edit_activity)

        binding.setViewModel(editModel)
        binding.lifecycleOwner = this

        // Same check as onBackPressed, except an unchanged editor closes with finish() instead of
        // the default back handling.
        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            val noStickerChange = stickModel.stickers.size > 0
            if (editModel.hasEditChanges(noStickerChange)) {
                showMediaEditTipsDialog {
                    finish()
                }
            } else {
                finish()
            }
        }

        findViewById<TextView>(R.id.done_tx).setOnClickListener {
            // Saving waits until the media size is known; stickers are converted to that width and
            // height before autoSave gets them.
            val size = editModel.sizeLiveData.value ?: return@setOnClickListener
            val width = size.first
            val height = size.second
            val stickers = stickModel.transformStickers(width, height)
            editModel.autoSave(this@EditActivity, stickers)
        }

        // The music panel keeps its song in the shared ServiceRegistry.getController(); one from an
        // earlier editor is cleared, as the basic editor does, so the export mixes only this one's.
        ServiceRegistry.getController().pause()
        mediaUri?.let {
            editModel.bindUri(it, binding, this)
            // Any value emitted by isVisible closes the editor, whatever that value is.
            editModel.isVisible.observe(this) {
                finish()
            }
        }
        // Only a fresh launch clears stored stickers and opens the crop fragment; commitNow
        // attaches it at once, before the observers below are registered. On recreation
        // currentFragment starts as null.
        if (savedInstanceState == null) {
            stickModel.clear()
            val fragment = CropFragment2()
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.container, fragment)
                commitNow()
            }
            this.currentFragment = fragment
        }

        // Trim states with both times at zero are ignored. Mode 1 keeps the span between the
        // handles, e.g. 2000..5000 of a 10000 ms video; any other mode cuts that span out, keeping
        // 0..2000 and 5000..10000.
        editModel.trimLiveData.observe(this) { trimState ->
            if (trimState.leftTime != 0L || trimState.rightTime != 0L) {
                val contentList = mutableListOf<IntRange>()
                //1. create a cut task -> (leftTime, rightTime)
                if (trimState.trimMode == 1) {
                    //2. trim the video into one range
                    contentList.add(
                        IntRange(
                            trimState.leftTime.toInt(),
                            trimState.rightTime.toInt()
                        )
                    )
                } else {
                    //The trimmed interval on the timeline
                    //prepare left part of the video
                    if (trimState.leftTime.toInt() != 0) {
                        // Each side range is added only when it has length: no left part when the
                        // cut starts at 0, no right part when it ends at the full duration.
                        contentList.add(IntRange(0, trimState.leftTime.toInt()))
                    }
                    //prepare the right part of the video
                    if (trimState.rightTime != editModel.duration) {
                        contentList.add(
                            IntRange(
                                trimState.rightTime.toInt(),
                                editModel.duration.toInt()
                            )
                        )
                    }

                    //prevent to trim the video into zero length
                    if (trimState.leftTime == 0L && trimState.rightTime == editModel.duration) {
                        // Trimming away the whole span would leave nothing to play, so this
                        // combination is rejected by leaving the observer without applying it,
                        // rather than by producing an empty range list.
                        debug(
                            TAG,
                            "trim video to zero length " +
                                    "startTime ${trimState.leftTime} endTime ${trimState.rightTime}"
                        )
                        return@observe
                    }
                }

                // The kept ranges are handed to the edit model before subtitles are remapped, and
                // the remapping reads the model's segmentTimeline.
                editModel.setStickers(contentList)

                val subTitleVm = mainModel
                val editViewModel = editModel
                val subtitlesBackup = mutableListOf<SubtitleModel>()
                // Each subtitle's video times are converted to edited-timeline times when a
                // segment timeline exists; a subtitle whose start and end land on the same time
                // has lost its whole span to the cut.
                subTitleVm.subtitles.toList().forEach { input ->
                    var inputStartTimeEdited =
                        input.position.startInVideo
                    editViewModel.segmentTimeline?.let { t ->
                        inputStartTimeEdited = t.toEditedTime(inputStartTimeEdited)
                    }
                    var inputEndTimeEdited =
                        input.position.endInVideo
                    editViewModel.segmentTimeline?.let { t ->
                        inputEndTimeEdited = t.toEditedTime(inputEndTimeEdited)
                    }

                    // A surviving subtitle gets its clip times and a FINISH_MODIFY event; a
                    // removed one gets REMOVE_FROM_OTHER and then IDLE, and the list is then
                    // rebuilt from survivors only.
                    if (inputStartTimeEdited != inputEndTimeEdited) {
                        input.position.clipStartInVideo = inputStartTimeEdited
                        input.position.clipEndInVideo = inputEndTimeEdited
                        subtitlesBackup.add(input)
                        editViewModel.effectLiveData.postValue(
                            Pair(EditState.FINISH_MODIFY, input)
                        )
                    } else {
                        editViewModel.effectLiveData.postValue(
                            Pair(EditState.REMOVE_FROM_OTHER, input)
                        )
                        editViewModel.effectLiveData.postValue(
                            Pair(EditState.IDLE, input)
                        )
                    }
                }
                //clear all subtitles by default
                subTitleVm.subtitles.clear()
                //add the found subtitles
                subTitleVm.subtitles.addAll(subtitlesBackup)
            }
        }

        // The repository is shared with the edit model, then one StickerObserver per source is
        // registered, each with its own index.
        editModel.stickModel = stickModel
        editModel.sizeLiveData.observe(this, StickerObserver(0, this))
        editModel.editModeLiveData.observe(this, StickerObserver(1, this))
        editModel.effectLiveData.observe(this, StickerObserver(2, this))
        CropEvents.events.observe(this, StickerObserver(3, this))
        stickModel.selectedIndex.observe(this, StickerObserver(4, this))

        // Each corner icon gets its own handler: delete, zoom by touch, and edit, which goes
        // through StickerTouchHandler with this activity.
        val deleteIcon = StickerIcon(
            getDrawable(R.drawable.ic_text_action_delete),
            0
        )
        deleteIcon.iconEvent = StickerDeleteListener()
        val zoomIcon = StickerIcon(
            getDrawable(R.drawable.ic_text_action_zoom),
            3
        )
        zoomIcon.iconEvent = StickerTouchListener()
        val editIcon = StickerIcon(
            getDrawable(R.drawable.ic_text_action_edit),
            1
        )
        editIcon.iconEvent = StickerTouchHandler(this)

        findViewById<StickerView>(R.id.sticker_view).setIcons(Arrays.asList(deleteIcon, zoomIcon, editIcon))

        // Keeps stickers within the view bounds and shows their icons; the view is redrawn to
        // apply both settings.
        findViewById<StickerView>(R.id.sticker_view).constrained = true
        findViewById<StickerView>(R.id.sticker_view).invalidate()

        findViewById<StickerView>(R.id.sticker_view).showIcons = true
        findViewById<StickerView>(R.id.sticker_view).postInvalidate()

        // Sticker operations and simple taps on the crop view are forwarded to handlers that
        // receive this activity.
        findViewById<StickerView>(R.id.sticker_view).onStickerOperationListener = StickerOperationHandler(this)

        findViewById<CustomCropView>(R.id.cropImageView).setOnSimpleClickListener(
            ToolClickListener(
                this
            )
        )

        // Ad config for the two export-related placements is fetched after a one-second delay;
        // since this runs in lifecycleScope, it is cancelled if the activity is destroyed during
        // the wait.
        lifecycleScope.launch {
            kotlinx.coroutines.delay(1000)
            AdLoadWrapper(
                this@EditActivity,
                listOf("editing_video_exporting", "editing_edit_saved")
            ).fetchAdConfig()
        }

        val adPlacement = extra<String>("ad_placement").value
        // An interstitial is shown only when the intent names a non-blank placement and the gate
        // allows it for that placement.
        if (adPlacement != null && adPlacement.isNotBlank() && InterstitialGate.shouldShowInterstitial(adPlacement)) {
            AdShow(this, listOf(adPlacement), listOf(0)).nextAd()?.tryShow()
        }

        // request the subtitle fonts on a background thread
        val subtitleViewModel = mainModel
        // Cached typefaces are cleared first so the callback fills the list only from this
        // launch's requests.
        subtitleViewModel.typefaces.clear()
        val fontThread = HandlerThread("fonts")
        fontThread.start()
        val fontHandler = Handler(fontThread.looper)
        val fontCallback = TypefaceLoadCallback(subtitleViewModel)
        for (fontQuery in SubtitleViewModel.defaultFonts) {
            val request = FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                fontQuery,
                R.array.com_google_android_gms_fonts_certs
            )
            // Each default font query goes to the Google Play Services font provider, verified
            // with the certificate array, and results arrive on the font thread's handler.
            FontsContractCompat.requestFont(applicationContext, request, fontCallback, fontHandler)
        }
        // quitSafely lets messages already queued on the font looper run before it stops, rather
        // than dropping them at once.
        fontThread.quitSafely()

        // Analytics
        Analytics.logEvent("r_6_1video_editpage_show")
    }

    override fun onDestroy() {
        //1. release the player
        editModel.release()
        //2. remove all data
        stickModel.clear()
        //3. dismiss keyboard
        keyboardProvider.listener = null
        // The listener is cleared before the popup is dismissed, so a resize during dismissal
        // cannot reach onKeyboardChanged after teardown starts.
        keyboardProvider.dismiss()

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        editModel.pausePlayback()
        // Keyboard height callbacks are detached while paused and reattached in onResume, so panel
        // margins change only while the activity is in front.
        keyboardProvider.listener = null
    }

    override fun onResume() {
        super.onResume()
        editModel.onResume()

        keyboardProvider.listener = this
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // The keyboard-measuring popup can be shown only once the parent view has a window
            // token; it gets a transparent background and is shown just once, because isShowing is
            // checked first.
            if (!keyboardProvider.isShowing && keyboardProvider.parentView.windowToken != null) {
                keyboardProvider.setBackgroundDrawable(ColorDrawable(0))
                keyboardProvider.showAtLocation(keyboardProvider.parentView, Gravity.NO_GRAVITY, 0, 0)
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
        /**
         * Tag used for this class's debug and log output.
         */
        val TAG = EditActivity::class.java.simpleName
    }
}

/*
 * Hosts a video editing screen that opens a media Uri passed in the launching Intent and validates
 * it. It plays the video in a recorder view and offers an entrance panel from which the user
 * switches to a trim panel or a background-music panel. The activity, the trimmer and music views,
 * and ServiceRegistry.getController() all share the controller's duration and music state, and the
 * panels read that state whenever they are built. Edits are reported back through listener objects
 * constructed with small integer codes. Interstitial and house ads are fetched or shown around
 * these steps, and the controller is told when the screen is destroyed.
 */
package com.synerix.android.lib.media.editor.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ad.agent.AdLoadWrapper
import app.ad.house.AdType
import app.ad.house.HouseAdController
import app.rating.Analytics
import app.editor.ServiceRegistry
import app.editor.bgm.databinding.ActivityVideoTrimBinding
import app.event.ActionRequest
import app.event.EventBus
import app.event.PermissionState
import app.media.edit.ui.AdPlacementProvider
import app.media.edit.ui.ErrorBundleInitializer
import app.media.edit.ui.ExitClickListener
import app.media.edit.ui.MediaEditModel
import app.media.edit.ui.SaveMenuItemListener
import app.media.edit.ui.ToolbarActivity
import app.media.editor.bgm.SeekPosObserver
import app.permission.editVideoTag
import app.permission.isArm64Device
import app.rating.AppUtils
import app.rating.InterstitialGate
import app.rating.info
import app.ui.events.ContentEvent
import app.util.showInTopScreen
import com.synerix.android.lib.media.editor.widget.RecorderVideoView
import com.synerix.android.lib.media.editor.widget.VideoBGMView
import com.synerix.android.lib.media.editor.widget.VideoTrimmerView
import com.synerix.android.recorder.base.ad.AdShow
import com.xuq.recorder.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.MediaEditActionListener
import unnamed.MediaEditClickListener
import app.rating.showMediaEditTipsDialog

/**
 * trimSelected and bgmSelected are set from controller state in setupEntranceView and decide
 * whether onBackPressed asks for confirmation.
 */
class MediaEditActivity : ToolbarActivity() {
    private var trimmerView : VideoTrimmerView? = null
    private var bgmView : VideoBGMView? = null
    var trimSelected = false
    var bgmSelected = false

    val mediaUri: Uri? by lazy {
        // An absent extra yields null, which onCreate treats as invalid input, while an extra of
        // any type other than Uri throws as soon as mediaUri is first read.
        val extra = intent.extras?.get("edit_media_uri")
        if (extra != null && extra !is Uri) {
            throw IllegalArgumentException(
                "Couldn't find extra with key \"edit_media_uri\" from type " + Uri::class.java.canonicalName
            )
        }
        extra as Uri?
    }
    val editViewModel: MediaEditModel by lazy {
        ViewModelProvider(this).get(MediaEditModel::class.java)
    }
    lateinit var binding: ActivityVideoTrimBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = mediaUri
        // When the Uri is missing or fails the size check, the activity finishes before binding is
        // assigned, which is why onPause and onDestroy test binding.isInitialized.
        if (uri == null || !AppUtils.isMediaLargeEnough(this, uri)) {
            Toast.makeText(this, getString(R.string.illegal_video_uri), Toast.LENGTH_SHORT)
                .showInTopScreen()
            Analytics.logEvent("r_6_0video_player_error", ErrorBundleInitializer)
            finish()
            return
        }

        val binding = ActivityVideoTrimBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // binding must be assigned before setupEntranceView and updateToolbarState run, since both
        // dereference it.
        this.binding = binding


        binding.recorderVideoView.setChannel("trim")
        binding.recorderVideoView.initVideoByUri(uri, false)

        // Shared editing state in ServiceRegistry.getController() is cleared before setupEntranceView
        // reads it, so leftovers from an earlier session don't mark trim or music as selected.
        ServiceRegistry.getController().pause()
        // setupEntranceView reads the controller right after pause(), so these two calls must stay
        // in this order.
        setupEntranceView()

        window.statusBarColor = resources.getColor(R.color.ff_595959)
        setupToolbar(binding.toolBar, ExitClickListener(this))
        binding.toolBar.inflateMenu(R.menu.video_edit_save)
        binding.toolBar.setOnMenuItemClickListener(SaveMenuItemListener(this))
        this.editViewModel.setVideoNameFromUri(contentResolver, uri)

        Analytics.logEvent("r_6_1video_editpage_show")
        // The coroutine runs in lifecycleScope, so if the activity is destroyed within the
        // one-second delay, the ad config fetch never starts.
        lifecycleScope.launch {
            delay(1000L)
            AdLoadWrapper(
                this@MediaEditActivity, listOf(
                    "editing_video_exporting",
                    "editing_edit_saved"
                )
            ).fetchAdConfig()
        }
        // Wrapping the provider in lazy and reading value at once just runs it a single time here.
        // A null or blank key, or a refusal from InterstitialGate, ends onCreate, so any setup
        // placed after this point would be skipped in those cases.
        val placementKey = lazy(AdPlacementProvider(this, "ad_placement")).value as String?
        if (placementKey == null || placementKey.isBlank() || !InterstitialGate.shouldShowInterstitial(placementKey)) {
            return
        }
        val ad = AdShow(this, listOf(placementKey), listOf(0))
            .nextAd()
        ad?.tryShow()
    }

    /**
     * Picking another Uri posts a delete action request on EventBus and closes this screen rather
     * than reloading it.
     */
    override fun onUriSelected(uri: Uri) {
        EventBus.actionEvents
            .postValue(ContentEvent(ActionRequest(PermissionState.Delete)))

        finish()
    }

    // 0: entrance view with toolbar, 1: trim or music panel without toolbar
    private fun updateToolbarState(index: Int) {
        // Values other than 0 and 1 change nothing, and both branches relayout the video view
        // because hiding or showing the toolbar changes the space it gets.
        when (index) {
            0 -> {
                binding.toolBar.setVisibility(View.VISIBLE)
                binding.recorderVideoView.requestRelayout()
            }
            1 -> {
                binding.toolBar.setVisibility(View.GONE)
                binding.recorderVideoView.requestRelayout()
            }
        }
    }


    //加载进入界面
    @SuppressLint("SetTextI18n")
    fun setupEntranceView() {
        // The container is cleared first so that the entrance view is its only child, whichever
        // panel was showing before.
        binding.editVideoActionFl.removeAllViews()
        updateToolbarState(0)
        // When attachToRoot is true, inflate returns the container itself rather than the new
        // layout, and findViewById on it still reaches the entrance widgets because they are its
        // only content.
        val entranceView = layoutInflater.inflate(
            R.layout.video_edit_entrance_view,
            binding.editVideoActionFl,
            true
        )
        val videoView = binding.recorderVideoView
        videoView.showControls = true
        videoView.pausePlayback()

        val bgInfo = ServiceRegistry.getController().getBgmState().value
        // Playback mixes in background music only when the controller holds a music path;
        // otherwise the video plays alone.
        videoView.playMode =
            if (bgInfo?.bgmPath == null) RecorderVideoView.PlayMode.VIDEO else {
                RecorderVideoView.PlayMode.BOTH
            }

        val trimLl = entranceView.findViewById<View>(R.id.trim_ll)
        val musicLl = entranceView.findViewById<View>(R.id.music_ll)
        // The trim entry is marked selected from the controller's isPlaying() result.
        val trimmed: Boolean = ServiceRegistry.getController().isPlaying()
        trimLl?.isSelected = trimmed
        this.trimSelected = trimmed

        val mediaInfo = ServiceRegistry.getController().getBgmState()
        // The original volume is scaled to a whole percentage, with null counting as 1.0. For
        // example, 1.0 gives 100, so music counts as selected only if a path is set, while 0.5
        // gives 50, which marks it selected even without a path. Because toInt truncates, 0.999
        // gives 99 and also counts.
        val data: Boolean = if (100 == ((mediaInfo.value?.originVolume ?: 1.0f) * 100).toInt()) {
            mediaInfo.value?.bgmPath != null
        } else {
            true
        }
        musicLl?.isSelected = data
        this.bgmSelected = data

        trimLl?.setOnClickListener {
            Analytics.logEvent("r_6_3video_editpage_trim")
            updateToolbarState(1)
            binding.editVideoActionFl.removeAllViews()
            // Here attachToRoot is false, so inflate returns the frame itself, which can then be
            // added and cast to VideoTrimmerView.
            val trimFrame = this.layoutInflater
                .inflate(R.layout.video_trimm_frame, binding.editVideoActionFl, false)
            binding.editVideoActionFl.addView(trimFrame)
            val trim = trimFrame as VideoTrimmerView
            trimmerView = trim
            trim.setMediaEditModel(editViewModel)
            trim.recorderView = binding.recorderVideoView
            trim.videoView = binding.recorderVideoView.videoView
            val duration = ServiceRegistry.getController().getDuration()
            // When the controller already knows a non-zero duration, the seek bar is built at once
            // from the video view's duration.
            if (duration != null && duration.value!! != 0L) {
                // Dividing by 1000 and multiplying back truncates to whole seconds if the duration
                // is an integer; for example, 12345 ms gives 12000.
                trim.initRangeSeekBar((trim.videoView.duration / 1000 * 1000).toLong())
            } else {
                if (trim.durationLiveData == null) {
                    // The observer is created once per trimmer view and then reused when the seek
                    // bar has to wait for the controller to publish a duration.
                    trim.durationLiveData = SeekPosObserver(trim)
                }
                ServiceRegistry.getController().getDuration().observeForever(trim.durationLiveData!!)
            }
            // mediaUri is non-null here because onCreate already returned when it was null.
            trim.loadThumbnails(this@MediaEditActivity, mediaUri!!)
            binding.recorderVideoView.setOnVideoListener(trim)
            binding.recorderVideoView.showControls = false
            // The trim preview starts paused at position zero and plays the video without music,
            // regardless of the music state.
            binding.recorderVideoView.seekVideo(0)
            binding.recorderVideoView.pausePlayback()
            binding.recorderVideoView.playMode = RecorderVideoView.PlayMode.VIDEO
            trim.setOnCloseClick(
                MediaEditActionListener(
                    1,
                    this
                )
            )
            trim.setOnSureClick(
                MediaEditActionListener(
                    2,
                    this
                )
            )
            // On arm64 devices the middle label is wired to the picked house ad when there is one,
            // with code 3. Otherwise it gets an " (AD)" suffix and code 0 bound to this activity.
            if (isArm64Device()) {
                val middle = trim.findViewById<TextView>(R.id.trim_middle_tv)
                middle?.let {
                    val ad = HouseAdController.pickAd(AdType.Interstitial)
                    if (ad != null) {
                        middle.text = it.resources.getString(R.string.vidma_trim_middle)
                        middle.setOnClickListener(
                            MediaEditActionListener(
                                3,
                                ad
                            )
                        )
                    } else {
                        middle.text = it.resources.getString(R.string.vidma_trim_middle) + " (AD)"
                        middle.setOnClickListener(
                            MediaEditActionListener(
                                0,
                                this
                            )
                        )
                    }
                }
            } else {
                // On other devices the trim panel's house ad group is hidden.
                trim.findViewById<View>(R.id.houseAdGroup)?.setVisibility(View.GONE)
            }
        }
        musicLl?.setOnClickListener {
            Analytics.logEvent("r_6_4video_editpage_music")
            updateToolbarState(1)
            binding.editVideoActionFl.removeAllViews()
            val videoView = binding.recorderVideoView
            videoView.playMode = RecorderVideoView.PlayMode.BOTH
            videoView.showControls = true
            videoView.pausePlayback()
            // With attachToRoot true, the returned view is the container, so the music frame has
            // to be looked up by id.
            val bgmFrame =
                this@MediaEditActivity.layoutInflater.inflate(
                    R.layout.video_bgm_frame,
                    binding.editVideoActionFl,
                    true
                )
            bgmView = bgmFrame.findViewById(R.id.bgm_frame)

            val bgm = bgmView
            bgm?.let { b ->
                b.recorderView = binding.recorderVideoView
                b.recorderView?.videoView
                val bg = ServiceRegistry.getController().getBgmState().value
                // Both seek bars map a 0 to 1 volume fraction to a percentage; for example, a
                // bgmVolume of 0.35 shows as 35.
                b.binding.originalVolumeSeek.max = 100
                if (bg != null) {
                    b.binding.bgmVolumeSeek.progress = (bg.bgmVolume * 100).toInt()
                    b.binding.originalVolumeSeek.progress = (bg.originVolume * 100).toInt()
                    val bgmPath = bg.bgmPath
                    if (bgmPath != null) {
                        b.setBgm(bg.bgmName, bgmPath)
                    }
                } else {
                    // When there is no music state yet, the panel defaults to 100 for the original
                    // volume and 20 for the music volume.
                    b.binding.originalVolumeSeek.progress = 100
                    b.binding.bgmVolumeSeek.progress = 20 // default
                }
            }
            // Video events are now delivered to the music view instead of the trimmer.
            binding.recorderVideoView.setOnVideoListener(bgmView)
            val closeBtn = bgmFrame.findViewById<ImageView>(R.id.close_iv)
            // Close, add-music and confirm are told apart by the codes 0, 1 and 2 given to
            // MediaEditClickListener.
            closeBtn?.setOnClickListener(
                MediaEditClickListener(
                    0,
                    this
                )
            )
            bgmView?.setAddBGMListener(
                MediaEditClickListener(
                    1,
                    this
                )
            )
            bgmView?.setOnSureClick(
                MediaEditClickListener(
                    2,
                    this
                )
            )
        }

        // The house ad entry is made visible only on arm64 devices; on other devices it keeps the
        // visibility set by the layout.
        val more = entranceView.findViewById<View>(R.id.house_ad_ll)
        more?.let { m ->
            if (isArm64Device()) {
                m.visibility = View.VISIBLE
                val ad = HouseAdController.pickAd(AdType.Interstitial)
                if (ad != null) {
                    val date = entranceView.findViewById<TextView>(R.id.house_ad_tv)
                    date?.text = m.resources.getString(R.string.vidma_more)
                    // When an ad was picked, a tap shows it. Otherwise the label gets an " (AD)"
                    // suffix and a tap opens the market page for the package name given here.
                    m.setOnClickListener {
                        ad.tryShow()
                    }
                }else{
                    val date = entranceView.findViewById<TextView>(R.id.house_ad_tv)
                    date?.text = m.resources.getString(R.string.vidma_more) + " (AD)"
                    m.setOnClickListener {
                        AppUtils.openMarket(
                            this,
                            "com.xuq.recorder"
                        )
                    }

                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that were cancelled or carry no data are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) return

        // The "name" string and "uri" parcelable extras are handed to the music view, and it
        // receives them only if the music panel was built.
        val bgmName = data.getStringExtra("name")
        data.getStringExtra("uriPath")
        val uri = data.getParcelableExtra<Uri>("uri")
        bgmView?.setBgm(bgmName, uri)

        Analytics.logEvent("r_6_4_2video_editpage_bgm_added")
    }

    override fun onBackPressed() {
        // Pending trim or music edits trigger a confirmation dialog before leaving; with none, the
        // activity exits directly.
        if (trimSelected || bgmSelected) {
            // The lambda passed to showMediaEditTipsDialog posts the same empty-string event and
            // finishes, just as the direct path does.
            showMediaEditTipsDialog {
                EventBus.stringEvents.postValue(ContentEvent(""))
                finish()
            }
        } else {
            EventBus.stringEvents.postValue(ContentEvent(""))
            finish()
        }
    }

    companion object {
        /**
         * TAG is built by editVideoTag from the class name.
         */
        @JvmField val TAG = editVideoTag("MediaEditActivity")
    }

    override fun onPause() {
        super.onPause()
        // The early-finish path in onCreate leaves binding unassigned, so the check avoids an
        // UninitializedPropertyAccessException.
        if (this::binding.isInitialized)
            binding.recorderVideoView.pausePlayback()
    }

    override fun onResume() {
        super.onResume()
        // While the screen is in the foreground, the volume keys adjust the music stream.
        volumeControlStream = AudioManager.STREAM_MUSIC
    }

    override fun onDestroy() {
        // The trimmer's video is stopped and the recorder view is released before the controller
        // is notified and super.onDestroy runs.
        trimmerView?.let {
            info(VideoTrimmerView.TAG, "onDestroy() called")
            it.videoView.stopPlayback()
        }
        if (this::binding.isInitialized) {
            binding.recorderVideoView.release()
        }
        ServiceRegistry.getController().onFinished()
        super.onDestroy()
    }
}

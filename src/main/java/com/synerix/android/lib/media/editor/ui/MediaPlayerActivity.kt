/*
 * Plays one video whose Uri arrives in the launching intent, optionally behind an interstitial ad,
 * and offers back, edit, share and delete actions that are reported through EventBus LiveData
 * values. onCreate validates the Uri, finishing at once if it is unusable, then fixes orientation,
 * inflates the layout, loads the title in the background and either shows an ad or builds the
 * player. The flags playerReady and paused tie the ad path to the lifecycle: an ad defers
 * setupPlayer until the activity resumes after being paused by the ad. onPause and onResume then
 * stop and restart playback and detach and reattach the tap listener.
 */
package com.synerix.android.lib.media.editor.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import androidx.lifecycle.lifecycleScope
import app.media.AppForeground
import app.editor.ServiceRegistry
import app.media.edit.databinding.ActivityMediaPlayerBinding
import app.display.notch.NotchManager
import app.media.edit.ui.ToolbarActivity
import app.rating.ConfirmDialog
import app.rating.InterstitialGate
import app.rating.RatingPrompt
import app.ad.agent.AdLoadWrapper
import app.rating.Analytics
import app.event.ActionRequest
import app.event.EventBus
import app.event.PermissionState
import app.ui.events.ContentEvent
import com.synerix.android.lib.media.editor.widget.RecorderVideoView
import com.synerix.android.recorder.base.ad.AdShow
import com.xuq.recorder.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.rating.AppUtils
import app.rating.showSystemUI

class MediaPlayerActivity : ToolbarActivity() {

  /**
   * Evaluated once on first access, so a later setIntent in onNewIntent does not change it. A
   * missing extra yields null, and an extra of any other type throws IllegalArgumentException.
   */
  private val editMediaUri by lazy {
    val value = intent.extras?.get("edit_media_uri")
    if (value != null && value !is Uri) {
      throw IllegalArgumentException(
        "Couldn't find extra with key \"edit_media_uri\" from type " + Uri::class.java.canonicalName
      )
    }
    value as Uri?
  }

  /**
   * Falls back to true when the extra is absent or is not a Boolean.
   */
  private val editMediaPlaying by lazy {
    intent.extras?.get("edit_media_playing") as? Boolean ?: true
  }

  /**
   * Any value is accepted here, but onCreate applies only the two landscape values and portrait.
   * setupPlayer lays out every non-portrait value as landscape.
   */
  private val editMediaPlayingOrientation by lazy {
    intent.extras?.get("edit_media_playing_orientation") as? Int ?: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
  }

  private lateinit var playerBinding: ActivityMediaPlayerBinding
  /**
   * Set at the start of setupPlayer. Both callers reach setupPlayer only while this is false, so
   * it runs at most once per instance.
   */
  private var playerReady = false
  /**
   * Records a share tap made while recordingState was true, so the rating prompt can appear when
   * the user returns from sharing.
   */
  private var shareRequested = false
  /**
   * Starts true. tryShowAd sets it false when an ad is shown, so the onResume that directly
   * follows neither builds nor resumes the player; onPause, caused by the ad covering the screen,
   * sets it true again.
   */
  private var paused = true

  val editUri: Uri?
    get() = editMediaUri

  val playingOrientation: Int
    get() = editMediaPlayingOrientation

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Must come before any use of playerBinding, because the binding is never inflated on this
    // path.
    if (finishIfUriInvalid()) {
      return
    }
    playerReady = false
    if (playingOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
      playingOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
      playingOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    ) {
      requestedOrientation = playingOrientation
    }
    playerBinding = ActivityMediaPlayerBinding.inflate(layoutInflater)
    setContentView(playerBinding.root)
    window.statusBarColor = resources.getColor(R.color.transparent)

    // Runs the display-name lookup off the main thread. For "clip.mp4" the title becomes "clip",
    // and a name without ".mp4" is shown whole.
    lifecycleScope.launch {
      val filename = withContext(Dispatchers.Default) {
        AppUtils.getDisplayName(contentResolver, editUri!!)
      }
      playerBinding.titleTv.text = filename?.substringBeforeLast(".mp4")
    }

    // lifecycleScope cancels this if the activity is destroyed within the one-second delay, and
    // the ad config is then never fetched.
    lifecycleScope.launch(Dispatchers.Main) {
      delay(1000)
      AdLoadWrapper(this@MediaPlayerActivity, listOf("return_homepage_video_list"), listOf(0)).fetchAdConfig()
    }

    Analytics.logEvent("r_6_0video_player_show")

    // true means an ad is on screen, and the player is built later in onResume.
    if (!tryShowAd()) {
      setupPlayer()
    }
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Replacing the intent lets tryShowAd read the new ad placement, while editUri keeps its first
    // value.
    setIntent(intent)
    if (finishIfUriInvalid()) {
      return
    }
    // The return value is ignored. If no ad is shown here, playback continues unchanged.
    tryShowAd()
  }

  override fun onPause() {
    super.onPause()
    // Guarded because the binding views are not yet configured while an ad is pending.
    if (playerReady) {
      playerBinding.recorderVideoView.setVideoViewClickListener(null)
      playerBinding.recorderVideoView.pausePlayback()
    }
    paused = true
  }

  override fun onResume() {
    super.onResume()
    // Trace with an ad: onCreate leaves paused false and playerReady false, so the first resume
    // does nothing. The ad's onPause sets paused true, and returning here calls setupPlayer.
    if (paused && !playerReady) {
      setupPlayer()
    } else if (playerReady) {
      playerBinding.recorderVideoView.startPlayback()
      volumeControlStream = AudioManager.STREAM_MUSIC
      playerBinding.recorderVideoView.setVideoViewClickListener(videoViewClickListener)
      // The prompt appears only once for each recording, because recordingState is cleared before
      // it is shown.
      if (EventBus.recordingState.value == true && shareRequested) {
        EventBus.recordingState.value = false
        RatingPrompt.showRatingPrompt(this)
      }
    }
  }

  override fun onStart() {
    super.onStart()
    AppForeground.isForeground.postValue(true)
  }

  override fun onStop() {
    AppForeground.isForeground.postValue(false)
    super.onStop()
  }

  override fun onBackPressed() {
    // If recordingState is true, leaving also clears it and posts a "video" toggle, the same as
    // the title tap in setupPlayer.
    EventBus.stringEvents.postValue(ContentEvent(""))
    EventBus.recordingState.apply {
      if (value == true) {
        value = false
        EventBus.toggleEvents.postValue("video" to true)
      }
    }
    super.onBackPressed()
  }

  /**
   * Asks for a delete action through the event bus and closes the player without deleting anything
   * here.
   */
  override fun onUriSelected(uri: Uri) {
    EventBus.stringEvents.postValue(ContentEvent(""))
    EventBus.actionEvents.postValue(ContentEvent(ActionRequest(PermissionState.Delete)))
    finish()
  }

  private fun finishIfUriInvalid(): Boolean {
    // The null check short-circuits, so the forced unwrap is reached only with a non-null Uri. A
    // true result means finish() was already called and the caller must return.
    return if (editUri == null ||
      !AppUtils.isMediaLargeEnough(this, editUri!!)
    ) {
      (
        Toast.makeText(
          this,
          getString(R.string.illegal_video_uri),
          Toast.LENGTH_SHORT
        )
      ).show()
      Analytics.logEvent("r_6_0video_player_error") {
        putString("error", "uri inValid")
        putString("channel", "MediaEditActivity")
      }
      finish()
      true
    } else {
      false
    }
  }

  /**
   * A blank or missing placement, or a non-String extra that is turned into "", skips the ad. A
   * null from nextAd also returns false, and the caller then builds the player directly.
   */
  private fun tryShowAd(): Boolean {
    // Read from the current intent on every call.
    val adPlacement by lazy {
      val value = intent.extras?.get("ad_placement")
      if (value != null && value !is String) "" else value as String?
    }
    val placement = adPlacement
    return if (!placement.isNullOrBlank() && InterstitialGate.shouldShowInterstitial(placement)) {
      val ad = AdShow(this, listOf(placement), listOf(0)).nextAd()
      if (ad != null) {
        paused = false
        ad.tryShow()
        true
      } else {
        false
      }
    } else {
      false
    }
  }

  private fun setupPlayer() {
    playerReady = true
    NotchManager.getInstance().useLegacyFlags(true).apply(this)
    // Extra space, added to the control margins, is reserved for a visible navigation bar. Without
    // a navigation bar this adds 0.
    val navigationBarHeight = if (AppUtils.hasNavigationBar(windowManager)) {
      AppUtils.getNavigationBarHeight(resources)
    } else {
      0
    }
    if (playingOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
      with(playerBinding.recorderVideoView.findViewById<LinearLayout>(R.id.video_control_container)) {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        // Adds to the margin already set in the layout. This stays correct only because
        // setupPlayer runs once.
        params.bottomMargin = navigationBarHeight + params.bottomMargin
        layoutParams = params
      }
      with(playerBinding.recorderVideoView.findViewById<VideoView>(R.id.video_view)) {
        val params = layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams = params
      }
      playerBinding.titleLl.setPadding(0, AppUtils.dpToPx(10f), 0, 0)
    } else {
      with(playerBinding.recorderVideoView.findViewById<LinearLayout>(R.id.video_control_container)) {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = AppUtils.dpToPx(60f)
        // In landscape the navigation bar is added to the end margin only, on top of the fixed 60
        // dp.
        params.marginEnd = AppUtils.dpToPx(60f) + navigationBarHeight
        layoutParams = params
      }
      with(playerBinding.recorderVideoView.findViewById<VideoView>(R.id.video_view)) {
        val params = layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        layoutParams = params
      }
      playerBinding.titleLl.setPadding(AppUtils.dpToPx(20f), 0, navigationBarHeight, 0)
      findViewById<TextView>(R.id.title_tv).setPadding(
        findViewById<TextView>(R.id.title_tv).paddingLeft,
        AppUtils.dpToPx(15f),
        findViewById<TextView>(R.id.title_tv).paddingRight,
        findViewById<TextView>(R.id.title_tv).paddingBottom
      )
      findViewById<FrameLayout>(R.id.edit_fl).setPadding(
        findViewById<FrameLayout>(R.id.edit_fl).paddingLeft,
        AppUtils.dpToPx(15f),
        findViewById<FrameLayout>(R.id.edit_fl).paddingRight,
        findViewById<FrameLayout>(R.id.edit_fl).paddingBottom
      )
      findViewById<FrameLayout>(R.id.share_fl).setPadding(
        findViewById<FrameLayout>(R.id.share_fl).paddingLeft,
        AppUtils.dpToPx(15f),
        findViewById<FrameLayout>(R.id.share_fl).paddingRight,
        findViewById<FrameLayout>(R.id.share_fl).paddingBottom
      )
      findViewById<FrameLayout>(R.id.delete_fl).setPadding(
        findViewById<FrameLayout>(R.id.delete_fl).paddingLeft,
        AppUtils.dpToPx(15f),
        findViewById<FrameLayout>(R.id.delete_fl).paddingRight,
        findViewById<FrameLayout>(R.id.delete_fl).paddingBottom
      )
    }
    showSystemUI(window)
    playerBinding.recorderVideoView.setChannel("preivew")
    // editMediaPlaying decides whether playback starts at once or waits for the user.
    playerBinding.recorderVideoView.initVideoByUri(editUri, editMediaPlaying)
    playerBinding.recorderVideoView.setWatermarkVisible(false)
    playerBinding.recorderVideoView.showControls = true
    playerBinding.recorderVideoView.playMode = RecorderVideoView.PlayMode.VIDEO
    playerBinding.titleTv.setOnClickListener {
      Analytics.logEvent("r_6_0video_player_back")
      EventBus.stringEvents.postValue(ContentEvent("return_homepage_video_list"))
      EventBus.recordingState.apply {
        if (value == true) {
          value = false
          EventBus.toggleEvents.postValue("video" to true)
        }
      }
      this.finish()
    }
    playerBinding.playActionView.editFl.setOnClickListener {
      app.editor.LiveDataFactory.fetchMedia(ServiceRegistry.getOperations(),
        this,
        editUri!!,
        "video/mp4", null, null, 24, null
      )
      Analytics.logEvent("r_6_0video_player_edit")
    }

    playerBinding.playActionView.deleteFl.setOnClickListener {
      // pendingPlay is set before pausing and stays set if the dialog is cancelled. Only a
      // confirmed delete clears it.
      playerBinding.recorderVideoView.pendingPlay = true
      playerBinding.recorderVideoView.pausePlayback()
      supportFragmentManager.beginTransaction().apply {
        this.add(
          0,
          ConfirmDialog().apply {
            // Confirming posts the Uri on uriEvents and does not finish the activity. The delete
            // itself happens in whatever observes that event.
            onDeleteClick = {
              playerBinding.recorderVideoView.pendingPlay = false
              EventBus.uriEvents.postValue(ContentEvent(editUri!!))
              Analytics.logEvent("r_6_0video_player_delete")
            }
            onCancelClick = {
              playerBinding.recorderVideoView.startPlayback()
            }
          },
          "confirm_dialog"
        )
        commit()
      }
    }
    playerBinding.playActionView.shareFl.setOnClickListener {
      // Only a share made during a recording arms the rating prompt that onResume shows.
      if (EventBus.recordingState.value == true) {
        shareRequested = true
      }
      playerBinding.recorderVideoView.pendingPlay = true
      // The content Uri is not used; the share event carries the original Uri.
      if (URLUtil.isFileUrl(editUri.toString())) {
        FileProvider.getUriForFile(applicationContext, "$packageName.fileProvider", editUri!!.toFile())
      }
      EventBus.videoEvents.postValue(
        EventBus.videoEvent(this, editUri!!, "video/*", "r_6_0video_player_share")
      )
    }
  }

  private val videoViewClickListener = object : RecorderVideoView.VideoClickListener {
    // A tap and a long press both pass their flag straight to toggleControls.
    override fun onVideoClick(events: Boolean) {
      toggleControls(events)
    }

    override fun onVideoLongClick(events: Boolean) {
      toggleControls(events)
    }
  }

  private fun toggleControls(events: Boolean) {
    // Acts only on a real change: false hides the title bar and enters immersive fullscreen, and
    // true restores it. Repeating the same flag does nothing. The video view is relaid out after
    // either change so that it fits the new bounds.
    if (!events && playerBinding.titleLl.visibility == View.VISIBLE) {
      playerBinding.titleLl.visibility = View.GONE
      window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
          or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          or View.SYSTEM_UI_FLAG_FULLSCREEN)
      playerBinding.recorderVideoView.requestRelayout()
    } else if (events && playerBinding.titleLl.visibility == View.GONE) {
      playerBinding.titleLl.visibility = View.VISIBLE
      showSystemUI(window)
      playerBinding.recorderVideoView.requestRelayout()
    }
  }

  companion object {
    const val DEFAULT_FLAG = 0
  }
}

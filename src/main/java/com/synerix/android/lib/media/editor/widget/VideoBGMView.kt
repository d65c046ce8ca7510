/*
 * Runs a background-music panel and, when a track is chosen, rebuilds the music player owned by
 * the attached recorderView. The constructor wires indexed click listeners, seek-bar listeners and
 * touch routers, each built around this view. setBgm switches the panel from its add-music state
 * to its loaded state and starts async preparation at the current slider volume. The setters only
 * store callbacks in lateinit fields, so Kotlin throws UninitializedPropertyAccessException if a
 * field is read before its setter runs.
 */
package com.synerix.android.lib.media.editor.widget

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.editor.bgm.databinding.BgmVolumeItemBinding as VideoBgmViewBinding
import app.media.editor.bgm.BgmTouchRouter
import app.media.editor.bgm.BgmVolumeListener
import app.media.editor.bgm.MusicErrorListener
import app.media.editor.bgm.MusicInfoListener
import app.media.editor.bgm.MusicPreparedListener
import app.media.editor.bgm.OriginalTouchRouter
import app.media.editor.bgm.OriginalVolumeListener
import app.player.PlaybackControls
import unnamed.VideoBgmClickListener

class VideoBGMView : FrameLayout, PlaybackControls {

    /**
     * While this is null, setBgm still updates the panel and fields but prepares no player.
     */
    @JvmField internal var recorderView: RecorderVideoView? = null
    internal lateinit var binding: VideoBgmViewBinding
    lateinit var cancelClickListener: OnClickListener
    /**
     * Hold the name and Uri from the latest setBgm call, stored even if preparing the player
     * failed.
     */
    @JvmField var bgmUri: Uri? = null
    @JvmField var bgmName: String? = null
    lateinit var addBgmListener: OnClickListener
    lateinit var sureClickListener: OnClickListener
    var bgmAttached: Boolean = false
    var bgmEnabled: Boolean = false

    override fun isPlaying(): Boolean = false

    override fun seek(position: Long): Boolean = false

    override fun pause() {
    }

    override fun setSpeed(speed: Int) {
        recorderView?.setVideoVolume(binding.originalVolumeSeek.progress.toFloat() / 100)
    }

    companion object {
        fun getBinding(view: VideoBGMView) = view.binding
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(
        context,
        attributeSet,
        0
    ) {
        binding = VideoBgmViewBinding.inflate(LayoutInflater.from(context), this, true)
        binding?.apply {
            // One click listener class serves four controls, told apart by index 0 to 3:
            // addMusicActionTv, bgmDeleteFl, closeIv and sureIv.
            addMusicActionTv.setOnClickListener(VideoBgmClickListener(0, this@VideoBGMView))
            originalVolumeSeek.setOnSeekBarChangeListener(OriginalVolumeListener(this@VideoBGMView))
            // A max of 100 lets setBgm turn progress into a 0 to 1 volume by dividing by 100.
            bgmVolumeSeek.max = 100
            // The volume row starts hidden and the delete control invisible until setBgm reveals
            // them.
            bgmVolumeSeekRl.visibility = GONE
            bgmVolumeSeek.setOnSeekBarChangeListener(
                BgmVolumeListener(this@VideoBGMView)
            )
            bgmDeleteFl.visibility = View.INVISIBLE
            bgmDeleteFl.setOnClickListener(VideoBgmClickListener(1, this@VideoBGMView))
            closeIv.setOnClickListener(VideoBgmClickListener(2, this@VideoBGMView))
            sureIv.setOnClickListener(VideoBgmClickListener(3, this@VideoBGMView))
            originVolumeFl.setOnTouchListener(OriginalTouchRouter(this@VideoBGMView))
            bgmVolumeSeekRl.setOnTouchListener(BgmTouchRouter(this@VideoBGMView))
        }
    }

    fun setBgm(name: String?,bgmPath: Uri?) {
        // Read before any view changes: a progress of 35 becomes volume 0.35, which is passed to
        // the prepared listener.
        val bgmVolume = binding.bgmVolumeSeek.progress
        binding.addMusicActionTv.visibility = GONE
        binding.bgmDeleteFl.visibility = View.VISIBLE
        binding.bgmVolumeSeekRl.visibility = VISIBLE
        binding.bgmVolumeTv.visibility = VISIBLE
        binding.bgmNameTv.text = name
        val volume = bgmVolume.toDouble() / 100
        recorderView?.apply {
            fileUri = bgmPath
            musicState = RecorderVideoView.PlayerState.IDLE

            // The previous player is released before it is replaced, so switching tracks does not
            // leave the old player alive.
            musicPlayer?.release()
            musicPlayer = MediaPlayer()
            musicPlayer?.reset()
            musicPlayer?.isLooping = true
            musicPlayer?.setOnPreparedListener(MusicPreparedListener(this, volume.toFloat()))
            musicPlayer?.setOnInfoListener(MusicInfoListener(this))
            musicPlayer?.setOnErrorListener(
                MusicErrorListener(
                    this
                )
            )
            try {
                // With a null Uri nothing is loaded and musicState stays IDLE.
                fileUri?.let {
                    musicPlayer?.setDataSource(context, it)
                    musicPlayer?.prepareAsync()
                }
            } catch (e: Exception) {
                musicState = RecorderVideoView.PlayerState.ERROR
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        bgmName = name
        bgmUri = bgmPath
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun setAddBGMListener(listener: OnClickListener) {
        addBgmListener = listener
    }

    fun setCancelClick(clickListener: OnClickListener) {
        cancelClickListener = clickListener
    }

    fun setOnSureClick(clickListener: OnClickListener) {
        sureClickListener = clickListener
    }

}

/*
 * Uses the same background-music panel layout as the editor view, but is driven by a saved BgmInfo
 * and reports through a BgmListener instead of owning a player. The constructor wires indexed
 * click listeners, seek-bar listeners and touch listeners to this view. setBgmInfo restores both
 * slider positions and, when a path exists, the loaded-track state. The callback setters only
 * store values, and the lateinit ones throw if read before being set.
 */
package com.synerix.android.lib.media.fulleditor.music.ui

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.editor.bgm.databinding.BgmVolumeItemBinding as VideoBgmViewBinding
import app.media.info.BGMInfo as BgmInfo
import app.music.player.ui.BgmTouchListener
import app.music.player.ui.BgmVolumeSeekListener
import app.music.player.ui.OriginalVolumeSeekListener
import app.music.player.ui.OriginalVolumeTouchListener
import unnamed.BgmViewClickListener

class FullVideoBGMView : FrameLayout {

    interface BgmListener {
        fun onBgmVolumeChanged(bgmVolume: Float)
        fun onOriginalVolumeChanged(originalVolume: Float)
        fun onBgmDeleted()
    }

    internal lateinit var binding: VideoBgmViewBinding
    lateinit var cancelClickListener: OnClickListener
    @JvmField
    var bgmUri: Uri? = null
    @JvmField
    var bgmName: String? = null
    /** Set through setBGMListener; until then volume changes and a delete go to no one. */
    @JvmField
    var bgmListener: BgmListener? = null
    lateinit var addBgmListener: OnClickListener
    lateinit var sureClickListener: OnClickListener
    var bgmAttached: Boolean = false
    var bgmEnabled: Boolean = false

    companion object {
        @JvmStatic
        fun getBinding(view: FullVideoBGMView) = view.binding
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(
        context,
        attributeSet,
        0
    ) {
        binding = VideoBgmViewBinding.inflate(LayoutInflater.from(context), this, true)
        binding?.apply {
            // Indexes 0 to 3 tell the one click listener class which of addMusicActionTv,
            // bgmDeleteFl, closeIv or sureIv fired.
            addMusicActionTv.setOnClickListener(BgmViewClickListener(0, this@FullVideoBGMView))
            originalVolumeSeek.setOnSeekBarChangeListener(OriginalVolumeSeekListener(this@FullVideoBGMView))
            bgmVolumeSeek.max = 100
            // The volume row starts hidden and the delete control invisible; setBgmInfo shows them
            // once a path is known.
            bgmVolumeSeekRl.visibility = GONE
            bgmVolumeSeek.setOnSeekBarChangeListener(
                BgmVolumeSeekListener(this@FullVideoBGMView)
            )
            bgmDeleteFl.visibility = View.INVISIBLE
            bgmDeleteFl.setOnClickListener(BgmViewClickListener(1, this@FullVideoBGMView))
            closeIv.setOnClickListener(BgmViewClickListener(2, this@FullVideoBGMView))
            sureIv.setOnClickListener(BgmViewClickListener(3, this@FullVideoBGMView))
            originVolumeFl.setOnTouchListener(OriginalVolumeTouchListener(this@FullVideoBGMView))
            bgmVolumeSeekRl.setOnTouchListener(BgmTouchListener(this@FullVideoBGMView));
        }
    }
    fun setBgmInfo(bgmInfo: BgmInfo) {
        // Max is set before progress, so a restored value up to 100 is not clamped to a smaller
        // maximum.
        binding.originalVolumeSeek.max = 100
        // Stored volumes are fractions scaled to 0..100 and truncated, so 0.5 gives 50 and 0.999
        // gives 99. Changing progress can fire the seek-bar listeners attached in the constructor.
        binding.bgmVolumeSeek.progress = (bgmInfo.bgmVolume * 100).toInt()
        binding.originalVolumeSeek.progress = (bgmInfo.originVolume * 100).toInt()
        val bgmPath = bgmInfo.bgmPath
        // Without a path only the sliders change; the panel keeps its add-music state, and bgmName
        // and bgmUri keep their earlier values.
        if (bgmPath != null) {
            val name = bgmInfo.bgmName
            binding.addMusicActionTv.visibility = GONE
            binding.bgmDeleteFl.visibility = View.VISIBLE
            binding.bgmVolumeSeekRl.visibility = VISIBLE
            binding.bgmVolumeTv.visibility = VISIBLE
            binding.bgmNameTv.text = name
            val bgmVolume = binding.bgmVolumeSeek.progress
            this.bgmName =name
            this.bgmUri =bgmPath
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun setAddBGMListener(listener: OnClickListener) {
        addBgmListener = listener
    }

    fun setBGMListener(listener: BgmListener) {
        bgmListener = listener
    }

    fun setCancelClick(clickListener: OnClickListener) {
        cancelClickListener = clickListener
    }

    fun setOnSureClick(clickListener: OnClickListener) {
        sureClickListener = clickListener
    }

}

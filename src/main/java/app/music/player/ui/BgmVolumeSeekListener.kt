/*
 * Keeps the background-music volume label and listener in step with the seek bar. Progress is
 * treated as a percent and reported as a fraction from 0 to 1.
 */
package app.music.player.ui

import android.annotation.SuppressLint
import android.util.Log
import android.widget.SeekBar
import app.media.editor.util.MusicBindTags
import com.synerix.android.lib.media.fulleditor.music.ui.FullVideoBGMView

class BgmVolumeSeekListener(private val view: FullVideoBGMView) : SeekBar.OnSeekBarChangeListener {
    @SuppressLint("SetTextI18n")
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        view.binding.bgmVolumeTv.text = "$progress%"
        // Progress is divided by 100, so 75 becomes 0.75. With no listener set, only the label
        // changes.
        view.bgmListener?.onBgmVolumeChanged(progress / 100.0f)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        Log.d(MusicBindTags.logTag, "method->bgm onStartTrackingTouch")
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val volume = seekBar!!.progress / 100.0f
        Log.d(MusicBindTags.logTag, "method->bgm onStopTrackingTouch volume: $volume")
        // When the drag ends, the listener may get the same value it already had from
        // onProgressChanged.
        view.bgmListener?.onBgmVolumeChanged(volume)
    }
}

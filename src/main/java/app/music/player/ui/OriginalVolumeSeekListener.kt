/*
 * Does for the original audio track what the background-music seek listener does: each progress
 * change updates the percent label and reports progress / 100 as the original volume.
 */
package app.music.player.ui

import android.annotation.SuppressLint
import android.widget.SeekBar
import com.synerix.android.lib.media.fulleditor.music.ui.FullVideoBGMView

class OriginalVolumeSeekListener(private val view: FullVideoBGMView) : SeekBar.OnSeekBarChangeListener {
    @SuppressLint("SetTextI18n")
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        view.binding.originalVolumeTv.text = "$progress%"
        view.bgmListener?.onOriginalVolumeChanged(progress / 100.0f)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val volume = seekBar!!.progress / 100.0f
        // On release the bar's current progress is sent once more; e.g. 40 is sent as 0.4.
        view.bgmListener?.onOriginalVolumeChanged(volume)
    }
}

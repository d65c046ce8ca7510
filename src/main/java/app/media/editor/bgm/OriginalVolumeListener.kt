/*
 * Handles the original-sound seek bar. The label follows every progress change, and the volume
 * reaches the recorder view only when touch tracking stops.
 */
package app.media.editor.bgm

import android.annotation.SuppressLint
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import com.synerix.android.lib.media.editor.widget.VideoBGMView

class OriginalVolumeListener(val view: VideoBGMView) : OnSeekBarChangeListener {
    @SuppressLint("SetTextI18n")
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        view.binding.originalVolumeTv.text = "${progress}%"
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Progress 40 becomes 0.4f; nothing is sent if recorderView is null.
        val p: Float = seekBar!!.progress / 100f
        view.recorderView?.setVideoVolume(p)
    }
}

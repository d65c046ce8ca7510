/*
 * Handles the background-music volume seek bar. Every progress change updates the percentage
 * label, while the volume is only sent to the recorder view when touch tracking stops.
 */
package app.media.editor.bgm

import android.annotation.SuppressLint
import android.util.Log
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import app.media.editor.util.MusicBindTags
import com.synerix.android.lib.media.editor.widget.VideoBGMView

class BgmVolumeListener(val view: VideoBGMView) : OnSeekBarChangeListener {
    @SuppressLint("SetTextI18n")
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        view.binding.bgmVolumeTv.text = "${progress}%"
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        Log.d(MusicBindTags.logTag, "method->bgm onStartTrackingTouch")
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Dividing by 100 turns progress 75 into volume 0.75; nothing is sent if recorderView is
        // null.
        val p: Float = seekBar!!.progress / 100f
        Log.d(MusicBindTags.logTag, "method->bgm onStopTrackingTouch volume: $p")
        view.recorderView?.setMusicVolume(p)
    }
}

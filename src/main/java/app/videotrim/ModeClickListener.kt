/*
 * Handles taps on the trim panel's cancel button and its two mode buttons, with one instance per
 * button chosen by the mode constant. Cancel logs an event and returns the edit activity to its
 * preview. A mode tap selects only its own button, writes the matching trimMode into the
 * fragment's trim state and switches the seek bar mode. Any other constant throws on click.
 */
package app.videotrim

import android.view.View
import android.widget.TextView
import app.crop.callback.RangeSeekContainer
import app.rating.Analytics
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import com.xuq.recorder.R

class ModeClickListener internal constructor(private val mode: Int, private val fragment: VideoTrimFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            VIDEO_PREVIEW_MODE -> {
                Analytics.logEvent("r_6_3_1video_editpage_trim_cancel")
                (fragment.activity as? EditActivity)?.showPreviewFragment()
            }
            TRIM_MODE_KEEP_MIDDLE -> {
                fragment.requireView().findViewById<TextView>(R.id.remove_middle_bt).isSelected = true
                fragment.requireView().findViewById<TextView>(R.id.remove_side_bt).isSelected = false
                // Listener mode 1 becomes trimMode 0, and mode 2 becomes trimMode 1; the state
                // object is changed in place and the LiveData itself is not set.
                fragment.trimViewModel.state.value?.trimMode = 0
                fragment.seekBar?.setMode(RangeSeekContainer.SeekMode.MIDDLE)

            }
            TRIM_MODE_KEEP_SIDES -> {
                fragment.requireView().findViewById<TextView>(R.id.remove_middle_bt).isSelected = false
                fragment.requireView().findViewById<TextView>(R.id.remove_side_bt).isSelected = true
                fragment.trimViewModel.state.value?.trimMode = 1
                fragment.seekBar?.setMode(RangeSeekContainer.SeekMode.SIDES)
            }
            else -> throw NullPointerException()
        }
    }

    companion object {
        const val VIDEO_PREVIEW_MODE = 0
        const val TRIM_MODE_KEEP_MIDDLE = 1
        const val TRIM_MODE_KEEP_SIDES = 2
    }
}

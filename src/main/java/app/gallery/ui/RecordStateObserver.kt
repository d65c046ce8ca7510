/*
 * Mirrors each recording state into fields of the main view model: the pause button icon, the
 * paused-visible flag and the fabIconRes code.
 */
package app.gallery.ui

import androidx.lifecycle.Observer
import app.recorder.state.RecordState
import app.recorder.util.toRecorderCode
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import com.xuq.recorder.R

internal class RecordStateObserver(
    private val activity: MainActivity
) : Observer<RecordState> {
    /**
     * Throws on a null state; updates the pause icon, the in-progress flag and the state code (fabIconRes).
     */
    override fun onChanged(value: RecordState?) {
        val state = value!!
        val viewModel = activity.mainViewModel
        // Recording shows the pause icon and Pause shows the resume icon; every other state keeps
        // whichever icon was last set.
        if (state == RecordState.Recording) {
            viewModel.pauseIconRes.set(R.drawable.ic_fab_pause)
        }
        if (state == RecordState.Pause) {
            viewModel.pauseIconRes.set(R.drawable.ic_fw_resume)
        }
        // Branches on the enum position, so reordering RecordState changes which states show the
        // paused control; ordinals 1, 2 and any not listed leave the flag untouched.
        when (state.ordinal) {
            0 -> activity.mainViewModel.isPausedVisible.set(false)
            3, 4, 5, 6 -> activity.mainViewModel.isPausedVisible.set(true)
            7 -> activity.mainViewModel.isPausedVisible.set(false)
        }
        val current = activity.mainViewModel.fabIconRes.get()
        val code = toRecorderCode(state)
        if (current != code) {
            activity.mainViewModel.fabIconRes.set(code)
        }
    }
}

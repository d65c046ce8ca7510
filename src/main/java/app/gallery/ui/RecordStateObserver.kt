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
     * Throws on a null state; updates the fab icon, progress flag and state code.
     */
    override fun onChanged(value: RecordState?) {
        val state = value!!
        val viewModel = activity.mainViewModel
        if (state == RecordState.Recording) {
            viewModel.fabIcon.f(R.drawable.ic_fab_pause)
        }
        if (state == RecordState.Pause) {
            viewModel.fabIcon.f(com.db.policylib.R.id.none)
        }
        // Ordinals 0 and 7 clear progress, 3 to 6 set it, and others leave it as is.
        when (state.ordinal) {
            0 -> activity.mainViewModel.inProgress.f(false)
            3, 4, 5, 6 -> activity.mainViewModel.inProgress.f(true)
            7 -> activity.mainViewModel.inProgress.f(false)
        }
        val current = activity.mainViewModel.stateCode.f
        val code = toRecorderCode(state)
        // Writes only on change, so observers of the state code are not fired again for the same
        // value.
        if (current != code) {
            activity.mainViewModel.stateCode.f(code)
        }
    }
}

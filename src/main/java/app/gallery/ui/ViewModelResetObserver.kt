/*
 * On each RecordMode change, sets emptyFlag only for the mode at ordinal 1, clears every
 * selection, zeroes both edit counters and then runs pending bindings at once.
 */
package app.gallery.ui

import androidx.lifecycle.Observer

internal class ViewModelResetObserver(
    private val fragment: VideosFragment
) : Observer<RecordMode> {
    override fun onChanged(mode: RecordMode?) {
        if (mode?.ordinal == 1) {
            fragment.videoViewModel.emptyFlag.set(true)
        } else {
            fragment.videoViewModel.emptyFlag.set(false)
        }
        fragment.videoViewModel.selectionMap.clear()
        RecordMode.VideoEdit.counter.set(0)
        RecordMode.ImageEdit.counter.set(0)

        fragment.binding.executePendingBindings()
    }
}

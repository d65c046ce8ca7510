/*
 * Applies a select-all or deselect-all event to the video view model's selection map, then
 * refreshes the VideoEdit counter, the view model's state and the shown list.
 */
package app.gallery.ui

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.ui.events.ContentEvent
import com.xuq.recorder.R

internal class SelectAllObserver(
    private val fragment: VideosFragment
) : Observer<ContentEvent<Boolean>> {
    override fun onChanged(it: ContentEvent<Boolean>) {
        // select or deselect every video while editing; ads stay unselected
        if (RecordMode.VideoEdit == fragment.mainViewModel.mode.value) {
            val vm = fragment.videoViewModel
            val checked = it.content
            // A null video list leaves the map as it was, though the counter, state and list are
            // still refreshed.
            vm.videos.value?.forEach {
                if (it.isAd) {
                    vm.selectionMap[it.data.id] = false
                } else {
                    vm.selectionMap[it.data.id] = checked
                }
            }

            RecordMode.VideoEdit.counter.set(vm.countSelected())
            vm.updateVideoStateChange()
            fragment.view?.findViewById<RecyclerView>(R.id.rvVideos)?.adapter?.notifyDataSetChanged()
        }
    }
}

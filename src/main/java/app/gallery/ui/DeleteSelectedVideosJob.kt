/*
 * Deletes the confirmed videos and updates the screen: ContentDeleter removes the URIs on the
 * calling coroutine, a Main coroutine then prunes selected entries from the adapter, and a Delete
 * action request plus a switch to Normal mode follow without waiting for that pruning.
 */
package app.gallery.ui

import androidx.recyclerview.widget.RecyclerView
import app.media.ContentDeleter
import app.event.ActionRequest
import app.event.EventBus
import app.event.PermissionState
import app.ui.events.ContentEvent
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import com.xuq.recorder.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DeleteSelectedVideosJob(
    private val scope: CoroutineScope,
    private val parentAction: ConfirmDeleteAction,
) {
    fun run() {
        val fragment = parentAction.fragment
        ContentDeleter.delete(
            fragment.requireContext(),
            parentAction.videos
        )

        // drop the selected (deleted) videos from the shown list, on the main thread: the view
        // and its adapter are touched there alone
        scope.launch(Dispatchers.Main) {
            // If the fragment's view is gone by the time this runs, nothing is pruned.
            fragment.view?.findViewById<RecyclerView>(R.id.rvVideos)?.let { rvVideos ->
                val adapter = rvVideos.adapter as VideosFragment.VideosAdapter
                val list = adapter.currentList.toMutableList()
                // Removal follows selectionMap rather than the URI list; an id missing from the
                // map counts as unselected, since null == true is false.
                list.removeAll { video ->
                    fragment.videoViewModel.selectionMap[video.data.id] == true
                }
                adapter.submitList(list)
            }
        }
        EventBus.actionEvents.postValue(ContentEvent(ActionRequest(PermissionState.Delete)))
        (fragment.activity as? MainActivity)?.switchMode(RecordMode.Normal)
    }
}

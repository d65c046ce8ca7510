/*
 * Removes one video after the user confirms: it clears the video's cached URL, posts its URI on
 * EventBus, drops the wrapper from the adapter's list and posts a Delete action request.
 */
package app.gallery.ui

import androidx.recyclerview.widget.RecyclerView
import app.rating.Analytics
import app.rating.ShownUrlCache
import app.event.ActionRequest
import app.event.EventBus
import app.event.PermissionState
import app.logging.TagLog.logTagged
import app.ui.diff.MediaVideoWrapper
import app.ui.events.ContentEvent
import com.xuq.recorder.R

internal class DeleteConfirmListener(
    private val fragment: VideosFragment,
    private val video: MediaVideoWrapper,
) : () -> Unit {
    override fun invoke() {
        ShownUrlCache.removeVideoUrl(video.data.uri.toString())
        EventBus.uriEvents.postValue(ContentEvent(video.data.uri))

        val ua = fragment.requireView().run {
            findViewById<RecyclerView>(R.id.rvVideos)
        }.adapter as VideosFragment.VideosAdapter
        // The index comes from equality with the wrapper; if the wrapper is no longer in the list
        // it is -1, so nothing is removed, a message is logged and an unchanged copy is submitted.
        val index = ua.currentList.indexOf(video)
        Analytics.logEvent("r_5_1_1home_video_delete_del")
        ua.submitList(ua.currentList.toMutableList().apply {
            if (index >= 0 && size > index) {
                removeAt(index)
            } else {
                logTagged(VideosFragment.TAG, "method->deleteVideo out of bounds")
            }
        })
        ua.notifyDataSetChanged()
        EventBus.actionEvents.postValue(ContentEvent(ActionRequest(PermissionState.Delete)))
    }
}

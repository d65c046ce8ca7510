/*
 * Handles a tap on a video row. In selection mode, the tap toggles the item's selection and
 * updates the VideoEdit counter and the view model's state. Otherwise it logs the tap, asks
 * LiveDataFactory to open the video's URI for the activity, clears the item's new badge in the
 * adapter and drops its URL from the shown-URL cache.
 */
package app.gallery.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.editor.LiveDataFactory
import app.editor.ServiceRegistry
import app.ui.binding2.VideoItemBinding
import app.rating.Analytics
import app.rating.ShownUrlCache
import com.xuq.recorder.R

class VideoItemClickListener(
    val holder: VideosFragment.VideoViewHolder
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // The cast assumes the holder was inflated with VideoItemBinding and throws otherwise; an
        // unbound row gives null and the tap is ignored.
        val videoDate = (holder.binding as VideoItemBinding).mediaItem ?: return
        val viewModel = (holder.binding as VideoItemBinding).viewModel ?: return


        // emptyFlag is the selection-mode switch. A missing map entry counts as false.
        if (viewModel.emptyFlag.get()) {
            viewModel.selectionMap.put(
                videoDate.data.id,
                !(viewModel.selectionMap[videoDate.data.id] ?: false)
            )
            // The count is taken after the toggle, so selecting a second item sets the counter to
            // 2.
            RecordMode.VideoEdit.counter.set(viewModel.countSelected())
            viewModel.updateVideoStateChange()
        } else {
            Analytics.logEvent("r_5_1home_video_tap")
            // The trailing arguments are passed exactly as they stand; only the URI varies from
            // tap to tap.
            LiveDataFactory.fetchMediaFlag(
                ServiceRegistry.getOperations(),
                holder.fragment.activity,
                videoDate.data.uri,
                false, null, null, 24, null
            )

            if (videoDate.isNew) {
                videoDate.isNew = false
                // Like the image listener, this requires the fragment's view to exist, or the
                // double-bang throws.
                val rvVideos =
                    holder.fragment.findCachedViewById<RecyclerView>(R.id.rvVideos)!!
                val adapter = rvVideos.adapter
                val videosAdapter = if (adapter is VideosFragment.VideosAdapter) adapter else null
                if (videosAdapter != null) {
                    // The item is found by id in the adapter's current list; when it is absent the
                    // index is -1 and nothing is redrawn.
                    val index = videosAdapter.currentList.indexOfFirst {
                        it.data.id == videoDate.data.id
                    }
                    if (index >= 0) {
                        videosAdapter.currentList[index].isNew = videoDate.isNew
                        videosAdapter.notifyItemChanged(index)
                    }
                }
            }

            ShownUrlCache.removeVideoUrl(videoDate.data.uri.toString())
        }
    }
}

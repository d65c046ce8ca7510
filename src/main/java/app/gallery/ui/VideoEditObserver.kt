/*
 * When a VideoEdit event is delivered for the first time, gathers the URIs of the selected videos
 * and, if there are any, shows a ConfirmDialog whose delete click runs ConfirmDeleteAction on
 * them.
 */
package app.gallery.ui

import android.util.Log
import androidx.lifecycle.Observer
import app.rating.ConfirmDialog
import app.ui.events.ContentEvent
import app.rating.isLoggable

internal class VideoEditObserver(
    private val fragment: VideosFragment
) : Observer<ContentEvent<RecordMode>> {

    override fun onChanged(it: ContentEvent<RecordMode>) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(VideosFragment.TAG, "VideosFragment.onViewCreated: ")
        }
        val mode = it.content
        // The mode is tested first, so getContentIfNotHandled is called only for VideoEdit events;
        // a null from it opens no dialog.
        if (mode == RecordMode.VideoEdit && it.getContentIfNotHandled() != null) {
            val vm = fragment.videoViewModel
            // Videos missing from selectionMap count as unselected, and a null list yields no
            // URIs.
            val uris = (vm.videos.value?.filter { video ->
                vm.selectionMap[video.data.id] ?: false
            } ?: emptyList()).map { video ->
                video.data.uri
            }
            if (uris.isNotEmpty()) {
                fragment.parentFragmentManager.beginTransaction().apply {
                    add(ConfirmDialog().apply {
                        onDeleteClick = ConfirmDeleteAction(uris, fragment)
                    }, "confirm_dialog")
                    commit()
                }
            }
        }
    }
}

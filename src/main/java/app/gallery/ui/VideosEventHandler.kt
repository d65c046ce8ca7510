/*
 * Forwards each received ActionRequest to the view model's loadVideos, after a debug log, so every
 * event triggers a load.
 */
package app.gallery.ui

import android.util.Log
import app.event.ActionRequest
import app.rating.isLoggable

class VideosEventHandler(val fragment: VideosFragment) : (ActionRequest) -> Unit {
    override fun invoke(it: ActionRequest) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(VideosFragment.TAG, "VideosFragment.setupObservers: receive $it  event, load videos")
        }
        fragment.videoViewModel.loadVideos(it)
    }
}

/*
 * Runs once the user confirms deleting a set of videos: it drops each video's URI string from
 * ShownUrlCache, then starts DeleteSelectedVideosJob on an IO coroutine in the video view model's
 * scope.
 */
package app.gallery.ui

import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.rating.ShownUrlCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ConfirmDeleteAction(
    val videos: List<Uri>,
    val fragment: VideosFragment,
) : () -> Unit {
    override fun invoke() {
        videos.forEach {
            ShownUrlCache.removeVideoUrl(it.toString())
        }

        fragment.videoViewModel.viewModelScope.launch(Dispatchers.IO) {
            // The job gets this coroutine's scope so it can hop to Main.
            DeleteSelectedVideosJob(this, this@ConfirmDeleteAction).run()
        }
    }
}

/*
 * Deletes a batch of content URIs when invoked. Each URI is first removed from the shown-URL cache
 * on the calling thread. Then, on an IO coroutine in the image view model's scope, the content is
 * deleted, a Delete permission event is posted and the activity returns to Normal mode.
 */
package app.gallery.ui

import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.event.EventBus
import app.event.PermissionAction
import app.ui.events.ContentEvent
import app.rating.ShownUrlCache
import app.media.ContentDeleter
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeleteFilesJob(
    val uris: List<Uri>,
    val imagesFragment: ImagesFragment
) : () -> Unit {

    override fun invoke() {
        for (uri in uris) {
            ShownUrlCache.removePicUrl(uri.toString())
        }
        // viewModelScope is cancelled when that view model is cleared, and requireContext throws
        // if the fragment is detached by the time this runs.
        imagesFragment.imageViewModel.viewModelScope.launch(Dispatchers.IO) {
            ContentDeleter.delete(imagesFragment.requireContext(), uris)
            EventBus.permissionEvents.postValue(
                ContentEvent(PermissionAction.Delete)
            )

            (imagesFragment.activity as? MainActivity)?.switchMode(RecordMode.Normal)
        }
    }
}

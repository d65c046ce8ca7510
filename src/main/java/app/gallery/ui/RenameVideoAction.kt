/*
 * Renames one video to the entered name; only when MediaRepository reports success does it reload
 * the video list and log the rename event, so a failed rename changes nothing here.
 */
package app.gallery.ui

import app.rating.Analytics
import media.MediaRepository
import app.event.ActionRequest
import app.event.PermissionState
import app.ui.diff.MediaVideoWrapper

internal class RenameVideoAction(
    private val fragment: VideosFragment,
    private val video: MediaVideoWrapper,
) : (String) -> Unit {
    override fun invoke(name: String) {
        if (MediaRepository.rename(
                fragment.requireContext(),
                video.data.uri,
                name
            )
        ) {
            fragment.videoViewModel.loadVideos(ActionRequest(PermissionState.Unset))
            Analytics.logEvent("r_5_1_4home_video_rename_succ")
        }
    }
}

/*
 * Routes a video item's popup menu choices to the fragment. Rename and delete act on the video,
 * while share goes to the view model together with the anchor view.
 */
package app.gallery.ui

import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.ui.diff.MediaVideoWrapper
import com.xuq.recorder.R

class VideoMenuClickListener(
    val fragment: VideosFragment,
    val video: MediaVideoWrapper,
    val view: View
) :
    PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Returning true marks the item as handled; any other item id returns false, so it is left
        // to other handlers.
        when (item.itemId) {
            R.id.menu_rename -> {
                fragment.renameVideo(video)
                return true
            }
            R.id.menu_delete -> {
                fragment.deleteVideos(video)
                return true
            }
            R.id.menu_share -> {
                fragment.videoViewModel.onShareMenuClicked(view, video)
                return true
            }
        }
        return false
    }

}

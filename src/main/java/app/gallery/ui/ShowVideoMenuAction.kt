/*
 * Opens the per-video popup menu anchored at the tapped view, inflated from video_edit_more, and
 * hands item clicks to a VideoMenuClickListener bound to this fragment, video and view.
 */
package app.gallery.ui

import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.ui.diff.MediaVideoWrapper
import com.xuq.recorder.R

internal class ShowVideoMenuAction(
    private val fragment: VideosFragment
) : (Pair<View, MediaVideoWrapper>) -> Unit {
    override fun invoke(pair: Pair<View, MediaVideoWrapper>) {
        val view = pair.first
        val video = pair.second
        val popup = PopupMenu(fragment.requireContext(), view)
        popup.menuInflater.inflate(R.menu.video_edit_more, popup.menu)
        popup.setOnMenuItemClickListener(VideoMenuClickListener(fragment, video, view))
        popup.show()
    }
}

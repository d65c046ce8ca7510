/*
 * Shows the empty-state image only when the observed video list is empty, and hides it otherwise.
 */
package app.gallery.ui

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import app.ui.diff.MediaVideoWrapper
import com.xuq.recorder.R

internal class EmptyStateObserver(
    private val fragment: VideosFragment
) : Observer<List<MediaVideoWrapper>> {

    override fun onChanged(list: List<MediaVideoWrapper>) {
        // requireView throws when the fragment has no view, so values must arrive only while it
        // exists.
        fragment.requireView().findViewById<ImageView>(R.id.ivEmpty).apply {
            visibility = if (list.isNotEmpty()) View.GONE else View.VISIBLE
        }
    }
}

/*
 * Scrolls the images list to its first row, but only if the fragment still has that RecyclerView
 * and it is attached to a window.
 */
package app.gallery.ui

import androidx.recyclerview.widget.RecyclerView
import com.xuq.recorder.R

class ScrollToTopRunnable(
    val imageListObserver: ImagesFragment.ImageListObserver
) :
    Runnable {
    override fun run() {
        val rvImages =
            imageListObserver.fragment.findCachedViewById<RecyclerView>(R.id.rvImages)
        if (rvImages != null && rvImages.isAttachedToWindow) {
            imageListObserver.fragment.findCachedViewById<RecyclerView>(R.id.rvImages)?.scrollToPosition(0)
        }
    }
}

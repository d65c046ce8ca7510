/*
 * Scrolls the video list back to its first item after VideoPositionObserver's delay, looking the
 * RecyclerView up when it runs, not when it was posted.
 */
package app.gallery.ui

import androidx.recyclerview.widget.RecyclerView
import com.xuq.recorder.R

class VideosScrollToTopRunnable(val observer: VideoPositionObserver<*>) : Runnable {
    override fun run() {
        val rv: RecyclerView? = observer.fragment.view?.findViewById(R.id.rvVideos)
        // Skips the scroll when the view is gone or detached from its window by the time the delay
        // ends.
        if (rv != null && rv.isAttachedToWindow) {
            observer.fragment.view?.findViewById<RecyclerView>(R.id.rvVideos)
                ?.scrollToPosition(0)
        }
    }
}

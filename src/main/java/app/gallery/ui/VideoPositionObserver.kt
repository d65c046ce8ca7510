/*
 * Observes action requests for the video list. An action with ordinal 2 schedules a scroll to the
 * top of rvVideos after 100 ms. Ordinal 3 refreshes the tab icons when the host is MainActivity,
 * and other actions only reach the debug log.
 */
package app.gallery.ui

import android.util.Log
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.event.ActionRequest
import app.rating.isLoggable
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import com.xuq.recorder.R

class VideoPositionObserver<T>(val fragment: VideosFragment) : Observer<T> {
    override fun onChanged(t: T) {
        // The value must be an ActionRequest; only its action is used.
        val action = (t as ActionRequest).action
        if (isLoggable(Log.DEBUG)) {
            Log.d(
                VideosFragment.TAG,
                "method->videoViewModel.refreshVideoPos.observe rvVideos: " + fragment.view
                    ?.findViewById<RecyclerView>(R.id.rvVideos)
            )
        }
        when (action.ordinal) {
            // The scroll is posted on the RecyclerView itself, so nothing is scheduled when the
            // fragment has no view; the runnable checks the view again when it runs.
            2 -> fragment.view
                ?.findViewById<RecyclerView>(R.id.rvVideos)
                ?.postDelayed(VideosScrollToTopRunnable(this), 100)
            3 -> {
                val activity = fragment.activity
                // The type check skips the refresh when the fragment is detached or is hosted by
                // another activity.
                if (activity is MainActivity) {
                    activity.updateTabIcons()
                }
            }
        }
    }
}

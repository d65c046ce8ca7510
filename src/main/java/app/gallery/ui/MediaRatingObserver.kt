/*
 * Shows a rating prompt after a media result. The value must be a Pair of a kind string and a
 * flag. "video" with true opens the rating prompt, and "image" with true opens the photo dialog.
 */
package app.gallery.ui

import androidx.lifecycle.Observer
import app.rating.RatingPrompt
import com.synerix.android.mix.recorderpro.ui.main.MainActivity

class MediaRatingObserver<T>(val activity: MainActivity) :
    Observer<T> {
    override fun onChanged(t: T) {
        val pair = t as Pair<String, Boolean>
        // Any other kind, or a false flag, does nothing.
        if (pair.first == "video" && pair.second) {
            RatingPrompt.showRatingPrompt(activity)
        } else if (pair.first == "image" && pair.second) {
            RatingPrompt.showRatePhotoDialogIfNeeded(activity)
        }
    }
}

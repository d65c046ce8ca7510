/*
 * Fills the high-rating event's bundle with the prompt count and five stars.
 */
package app.rating

import android.os.Bundle
import app.event.AppPrefs

internal val RatingStarsLambda: (Bundle) -> Unit = {
    it.putInt("times", AppPrefs.getInt2("show_rating_comment_time", 1))
    it.putInt("stars", 5)
}

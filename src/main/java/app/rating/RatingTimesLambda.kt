/*
 * Fills the show event's bundle with the default prompt's count.
 */
package app.rating

import android.os.Bundle
import app.event.AppPrefs

internal val RatingTimesLambda: (Bundle) -> Unit = {
    it.putInt("times", AppPrefs.getInt2("show_rating_comment_time", 1))
}

/*
 * Ignores the delivered bitmap and only asks the seek bar to lay out again.
 */
package app.videotrim

import android.graphics.Bitmap
import app.crop.callback.RangeSeekContainer

class ThumbnailReadyCallback(private val container: RangeSeekContainer): (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        container.requestLayout()
    }

}

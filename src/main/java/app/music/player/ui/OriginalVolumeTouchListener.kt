/*
 * Lets a finger near the original-audio volume bar drive the bar, using bgmAttached as its
 * tracking flag. A down event within 20 dp above or below the bar and inside its width is moved
 * onto the bar's vertical centre and starts tracking. After that, events go through
 * onTouchMovedOnto.
 */
package app.music.player.ui

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import app.media.editor.bgm.onTouchMovedOnto
import app.rating.AppUtils
import com.synerix.android.lib.media.fulleditor.music.ui.FullVideoBGMView

class OriginalVolumeTouchListener(private val view: FullVideoBGMView) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            view.bgmAttached = false
        }
        return if (view.bgmAttached) {
            view.binding.originalVolumeSeek.onTouchMovedOnto(event)
            // While tracking, every event is consumed, whatever onTouchMovedOnto returns.
            true
        } else {
            val rect = Rect()
            view.binding.originalVolumeSeek.getHitRect(rect)
            val originalVolumeRange = 0..20

            if (event.y < rect.top - AppUtils.dpToPx(originalVolumeRange.last.toFloat()) ||
                event.y > rect.bottom + AppUtils.dpToPx(originalVolumeRange.last.toFloat())
            ) {
                // Only this path returns false, which leaves touches far from the bar unconsumed.
                // The return leaves onTouch directly.
                return false
            } else {
                // Touches near the seek bar are forwarded to it, moved onto its vertical centre
                val y: Int = rect.top + rect.height() / 2
                val xOff = event.x - rect.left

                if (xOff < 0 || xOff > rect.width()) {
                    // The value of this if is not used. Control falls through to the final true,
                    // so x positions outside the bar are still consumed.
                    false
                } else {
                    val newEvent = MotionEvent.obtain(
                        event.downTime,
                        event.eventTime,
                        event.action,
                        xOff,
                        y.toFloat(),
                        event.metaState
                    )
                    // Only a down event starts tracking and reaches the bar; the bar's own return
                    // value is ignored.
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        view.bgmAttached = true
                        view.binding.originalVolumeSeek.onTouchEvent(newEvent)
                    }
                }
            }
            true
        }
    }
}

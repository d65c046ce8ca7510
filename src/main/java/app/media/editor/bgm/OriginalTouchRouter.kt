package app.media.editor.bgm

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import app.rating.AppUtils
import com.synerix.android.lib.media.editor.widget.VideoBGMView

// Widens the touch area of the seek bar: touches near it are moved onto its middle line.
class OriginalTouchRouter(val view: VideoBGMView) : OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Each gesture starts unclaimed; a new ACTION_DOWN clears the earlier claim.
        if (event.action == MotionEvent.ACTION_DOWN) view.bgmAttached = false
        if (view.bgmAttached) {
            // Later events in a claimed gesture are moved onto the seek bar the same way as the
            // down event, and the result is ignored because this listener always consumes.
            view.binding.originalVolumeSeek.onTouchMovedOnto(event)
            return true
        }
        val seekRect = Rect()
        view.binding.originalVolumeSeek.getHitRect(seekRect)
        // The vertical hit zone reaches 20 dp above and below the seek bar's bounds.
        if (event.y >= (seekRect.top - AppUtils.dpToPx(20f)) && event.y <= (seekRect.bottom + AppUtils.dpToPx(20f))) {
            val yScaledToMiddleLine = seekRect.top + (seekRect.height()) / 2
            val xScaledWithSeekArea = event.x - seekRect.left
            if ((xScaledWithSeekArea < 0) || (xScaledWithSeekArea > seekRect.width())) return true
            val seekMotionEvent = MotionEvent.obtain(
                event.downTime, event.eventTime, event.action,
                xScaledWithSeekArea, yScaledToMiddleLine.toFloat(), event.metaState
            )
            // Only a down event inside the widened zone claims the gesture.
            if (event.action == MotionEvent.ACTION_DOWN) {
                view.apply {
                    bgmAttached = true
                    binding.originalVolumeSeek.onTouchEvent(seekMotionEvent)
                }
            }
        }
        return true
    }
}

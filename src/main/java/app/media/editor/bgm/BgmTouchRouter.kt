package app.media.editor.bgm

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import app.rating.AppUtils
import com.synerix.android.lib.media.editor.widget.VideoBGMView

// Widens the touch area of the seek bar: touches near it are moved onto its middle line.
class BgmTouchRouter(val view: VideoBGMView) : OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Each gesture starts unclaimed; a new ACTION_DOWN clears the earlier claim.
        if (event.action == MotionEvent.ACTION_DOWN) view.bgmEnabled = false
        var result = true
        if (view.bgmEnabled) {
            // Once the seek bar owns the gesture, later events are moved onto it the same way as
            // the down event.
            return view.binding.bgmVolumeSeek.onTouchMovedOnto(event)
        }
        val seekRect = Rect()
        view.binding.bgmVolumeSeek.getHitRect(seekRect)
        // The vertical hit zone reaches 20 dp above and below the seek bar's bounds.
        if (event.y >= (seekRect.top - AppUtils.dpToPx(20f)) && event.y <= (seekRect.bottom + AppUtils.dpToPx(20f))) {
            val yScaledToMiddleLine = seekRect.top + (seekRect.height()) / 2
            val xScaledWithSeekArea = event.x - seekRect.left
            // Touches left or right of the seek bar are ignored and still reported as handled.
            if ((xScaledWithSeekArea < 0) || (xScaledWithSeekArea > seekRect.width())) return result
            val seekMotionEvent = MotionEvent.obtain(
                event.downTime, event.eventTime, event.action,
                xScaledWithSeekArea, yScaledToMiddleLine.toFloat(), event.metaState
            )
            // Only a down event can claim the gesture; move events in the zone before a claim are
            // dropped.
            if (event.action == MotionEvent.ACTION_DOWN) {
                view.apply {
                    bgmEnabled = true
                    result = binding.bgmVolumeSeek.onTouchEvent(seekMotionEvent)
                }
            }
        }
        return result
    }
}

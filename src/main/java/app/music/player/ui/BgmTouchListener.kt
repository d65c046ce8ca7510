/*
 * Lets a finger that lands near the background-music volume bar drive the bar. A down event in a
 * band around the bar is moved onto it and sets bgmEnabled, so the rest of that gesture goes
 * through onTouchMovedOnto. Touches outside the band are consumed.
 */
package app.music.player.ui

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import app.media.editor.bgm.onTouchMovedOnto
import app.rating.AppUtils
import com.synerix.android.lib.media.fulleditor.music.ui.FullVideoBGMView

class BgmTouchListener(private val view: FullVideoBGMView) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        val seekBar = view.binding.bgmVolumeSeek
        // Each new gesture clears tracking, so tracking only starts if this down event lands near
        // the bar.
        if (event.action == MotionEvent.ACTION_DOWN) {
            view.bgmEnabled = false
        }
        return if (view.bgmEnabled) {
            seekBar.onTouchMovedOnto(event)
        } else {
            val rect = Rect()
            seekBar.getHitRect(rect)

            val bgmVolumeRange = 0..20

            // The band reaches 20 dp, the range's last value, above and below the bar. E.g. a bar
            // at y 100–140 px with 2 px per dp accepts y 60–180.
            if (event.y < rect.top - AppUtils.dpToPx(bgmVolumeRange.last.toFloat()) || event.y > rect.bottom + AppUtils.dpToPx(
                    bgmVolumeRange.last.toFloat()
                )
            ) {
                true
            } else {
                // Touches near the seek bar are forwarded to it, moved onto its vertical centre
                val y = rect.top + rect.height() / 2
                val xOff = event.x - rect.left
                if (xOff < 0 || xOff > rect.width()) {
                    true
                } else {
                    val newEvent = MotionEvent.obtain(
                        event.downTime,
                        event.eventTime,
                        event.action,
                        xOff,
                        y.toFloat(),
                        event.metaState
                    )
                    // Only a down event starts tracking; other events in the band are consumed.
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        view.bgmEnabled = true
                        seekBar.onTouchEvent(newEvent)
                    } else {
                        true
                    }
                }
            }
        }
    }
}

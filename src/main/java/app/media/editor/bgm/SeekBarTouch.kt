package app.media.editor.bgm

import android.graphics.Rect
import android.view.MotionEvent
import android.widget.SeekBar

/**
 * Hands the bar a copy of event moved onto it, as the volume routers move a claimed gesture: x
 * from the bar's left edge, y on its middle line.
 */
fun SeekBar.onTouchMovedOnto(event: MotionEvent): Boolean {
    val rect = Rect()
    getHitRect(rect)
    // A copy, so the caller's event keeps its coordinates; it is recycled once the bar has handled
    // it.
    val moved = MotionEvent.obtain(event)
    // With the bar at left 40, a touch at x 100 reaches it at 60.
    moved.setLocation(event.x - rect.left, (rect.top + rect.height() / 2).toFloat())
    return onTouchEvent(moved).also { moved.recycle() }
}

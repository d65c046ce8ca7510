/*
 * Turns the touch events of a floating view into drag callbacks or a click. A gesture must begin
 * with ACTION_DOWN. That event records the start point in screen coordinates and copies the
 * window's current x, y into position. Each later move reports position plus the finger's travel.
 * All state lives in fields kept between events, so one helper tracks one gesture at a time.
 */
package app.floatwindow.drag

import android.content.Context
import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import app.floatwindow.contract.DragCallback
import app.permission.floatWindowTag
import kotlin.math.abs

class DragHelper(context: Context) {
    var startX = 0f
    var startY = 0f
    var deltaX = 0f
    var deltaY = 0f
    var rawX = 0f
    var rawY = 0f
    var isDragging = false
    private val touchSlop by lazy { ViewConfiguration.get(context).scaledTouchSlop }
    var dragCallback: DragCallback? = null
    var position: Point = Point()

    /**
     * Moves past the touch slop start a drag, reported as the window's new x, y; a touch that
     * never drags is a click on the view.
     */
    fun onTouchEvent(view: View, event: MotionEvent) {
        rawX = event.rawX
        rawY = event.rawY
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = rawX
                startY = rawY
                isDragging = false
                (view.rootView.layoutParams as? WindowManager.LayoutParams)?.let { position.set(it.x, it.y) }
            }
            MotionEvent.ACTION_MOVE -> {
                deltaX = rawX - startX
                deltaY = rawY - startY
                // Example with a slop of 8: a start at 100 and a move to 105 is no drag. A move to
                // 110 gives a delta of 10, which is over 8, so the drag starts. onDrag then gets
                // position.x + 10, which includes the distance covered inside the slop.
                if (!isDragging && (abs(deltaX) > touchSlop || abs(deltaY) > touchSlop)) {
                    isDragging = true
                    dragCallback?.onDragStart(event)
                }
                if (isDragging) dragCallback?.onDrag(position.x + deltaX.toInt(), position.y + deltaY.toInt())
            }
            // onTouchUp fires on every up or cancel, before onDragEnd. A cancel that never dragged
            // gives no click.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragCallback?.onTouchUp()
                if (isDragging) {
                    isDragging = false
                    dragCallback?.onDragEnd(position.x + deltaX.toInt(), position.y + deltaY.toInt())
                } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                    view.performClick()
                }
            }
        }
    }

    companion object {
        private const val TAG = "DragHelper"
        init { floatWindowTag(TAG) }
    }
}

package app.floatwindow.drag

import android.content.Context
import android.graphics.Point
import android.view.ViewConfiguration
import app.floatwindow.contract.DragCallback
import app.permission.floatWindowTag

class DragHelper(context: Context) {
    var startX = 0f
    var startY = 0f
    var deltaX = 0f
    var deltaY = 0f
    var rawX = 0f
    var rawY = 0f
    var isDragging = false
    /**
     * Resolved on first use from the context passed at construction.
     */
    private val touchSlop by lazy { ViewConfiguration.get(context).scaledTouchSlop }
    var dragCallback: DragCallback? = null
    var position: Point = Point()

    companion object {
        private const val TAG = "DragHelper"
        init { floatWindowTag(TAG) }
    }
}

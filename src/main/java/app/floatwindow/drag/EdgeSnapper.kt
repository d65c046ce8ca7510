/*
 * Finds the screen edge nearest a floating window and produces the offset and animation that move
 * the window there. nearestEdge and snapPosition read the window's x, y from winStyle and its size
 * from the view's measured size. snapPosition turns the chosen edge into an x, y offset.
 * MoveAnimator then runs on the view every REFRESH_INTERVAL ms until it finishes or stops.
 * edgeDistances is one shared array, and each call to nearestEdge overwrites it.
 */
package app.floatwindow.drag

import android.graphics.Point
import android.os.SystemClock
import android.view.animation.AccelerateDecelerateInterpolator
import app.floatwindow.contract.TorteMex
import app.recorder.util.screenHeight
import app.recorder.util.screenWidth

object EdgeSnapper {
    const val SLIDE_X = 0
    const val SLIDE_Y = 1
    const val SLIDE_RIGHT = 2
    const val SLIDE_BOTTOM = 3
    const val REFRESH_INTERVAL = 16
    val edgeDistances = IntArray(4)

    /**
     * Measures the distance from the window's center to the left, top, right and bottom edges,
     * indexed by the SLIDE constants, and returns the index of the smallest. On a 1080x2000
     * screen, x=100, width 200, y=900 and height 200 give the distances 200, 1000, 880, 1000,
     * which picks SLIDE_X. Ties go to the lower index. An unmeasured view counts as size 0.
     */
    fun nearestEdge(win: TorteMex): Int {
        val width = win.floatView?.view?.measuredWidth ?: 0
        val height = win.floatView?.view?.measuredHeight ?: 0

        val xCenter = win.winStyle.params.x + width / 2
        val yCenter = win.winStyle.params.y + height / 2

        val screenWidth = win.context.screenWidth
        val screenHeight = win.context.screenHeight

        edgeDistances[SLIDE_X] = xCenter
        edgeDistances[SLIDE_Y] = yCenter
        edgeDistances[SLIDE_RIGHT] = screenWidth - xCenter
        edgeDistances[SLIDE_BOTTOM] = screenHeight - yCenter
        val minDis = edgeDistances.minOrNull()!!
        return edgeDistances.indexOf(minDis)
    }

    /**
     * get the offset that moves the float win to its nearest edge
     * @param win
     */
    fun snapPosition(win: TorteMex): Point {
        // The result is an offset, not a position. On the axis of the nearest edge, the window
        // moves flush to that edge. On the other axis, it only moves back a window that sticks out
        // past the screen, e.g. y = -50 gives an offset of 50.
        val targetPoint = Point()
        val nearestEdge = nearestEdge(win)
        val screenWidth = win.context.screenWidth
        val screenHeight = win.context.screenHeight
        val width = win.floatView?.view?.measuredWidth ?: 0
        val height = win.floatView?.view?.measuredHeight ?: 0

        /**
         * Get distance to snap
         */
        val localPoint = Point(win.winStyle.params.x, win.winStyle.params.y)

        targetPoint.x = when (nearestEdge) {
            SLIDE_X ->  -localPoint.x
            SLIDE_RIGHT -> screenWidth - localPoint.x - width
            else -> if (localPoint.x >= 0) {
                if ((localPoint.x + width) >= screenWidth) (screenWidth - localPoint.x - width) else 0
            } else -localPoint.x
        }

        targetPoint.y = when (nearestEdge) {
            SLIDE_Y -> -localPoint.y
            SLIDE_BOTTOM -> screenHeight - localPoint.y - height
            else -> {
                if (localPoint.y < 0) -localPoint.y
                else if ((localPoint.y + height) >= screenHeight) {
                    (screenHeight - localPoint.y - height)
                } else 0
            }
        }

        return targetPoint
    }

    class MoveAnimator(
        private val torteMex: TorteMex.CollapsedWin,
        private val duration: Int,
        private val offsetX: Int,
        private val offsetY: Int,
        private var distance: Point,
        private var currPosition: Point,
        private val startTime: Long,
        private val anchorAction: (Int, Int) -> Unit,
        private val unblockAction: () -> Unit
    ) : Runnable {
        private val interpolator: AccelerateDecelerateInterpolator by lazy {
            AccelerateDecelerateInterpolator()
        }

        override fun run() {
            // Time is measured from startTime, so late frames do not slow the motion. A duration
            // of 0 finishes on the first run.
            val delta = (SystemClock.elapsedRealtime() - startTime).toFloat()
            // When time is up, the window is set exactly to offset + distance. anchorAction is
            // called only if the window is not already there. Then requeueAction and unblockAction
            // run, and the Runnable is not posted again.
            if (delta >= duration) {// animation finished, apply the final position
                if (currPosition.x != (offsetX + distance.x) || currPosition.y != (offsetY + distance.y)) {
                    currPosition.x = offsetX + distance.x
                    currPosition.y = offsetY + distance.y
                    anchorAction(currPosition.x, currPosition.y)
                }
                torteMex.requeueAction()
                unblockAction()
                return //exit
            }
            // Example: duration 300, 150 ms elapsed, offsetX 100 and distance.x -100. The
            // interpolation of 0.5 is 0.5, so x becomes 50.
            val ratio = interpolator.getInterpolation(delta / duration)
            currPosition.x = offsetX + (distance.x * ratio).toInt()
            currPosition.y = offsetY + (distance.y * ratio).toInt()
            // A hidden or detached view ends the animation without anchoring or calling
            // requeueAction. The caller is still released through unblockAction.
            if ((torteMex.floatView?.view?.isShown == false || torteMex.floatView?.view?.isAttachedToWindow == false)) {
                //has been hidden or detached
                unblockAction()
                return // exit
            }
            anchorAction(currPosition.x, currPosition.y)
            // Rescheduling stops when the controller is inactive, and the caller is released on
            // that path.
            if (torteMex.controller.isShown) {
                torteMex.floatView?.view?.postDelayed(this,
                    REFRESH_INTERVAL.toLong()
                )
            } else {
                unblockAction()
            }
        }
    }
}

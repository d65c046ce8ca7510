/*
 * Moves the floating window between separately remembered portrait and landscape positions
 * whenever a configuration-change broadcast reports a new orientation. The saved coordinates, the
 * current orientation and the pending-rotation flag all live in TorteMex's companion, so they
 * outlast any one window state. A collapsed window is repositioned at once. An expanded one only
 * flips rotatePending, which CollapsedWin activation later acts on by calling rotateWindow. After
 * moving, the window is nudged by the offset EdgeSnapper computes.
 */
package app.floatwindow.contract

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.Log
import app.floatwindow.contract.TorteMex.CollapsedWin
import app.floatwindow.contract.TorteMex.Companion.curr
import app.floatwindow.contract.TorteMex.Companion.landscapeX
import app.floatwindow.contract.TorteMex.Companion.landscapeY
import app.floatwindow.contract.TorteMex.Companion.orientation
import app.floatwindow.contract.TorteMex.Companion.portraitX
import app.floatwindow.contract.TorteMex.Companion.portraitY
import app.floatwindow.contract.TorteMex.Companion.rotatePending
import app.floatwindow.contract.TorteMex.ExpandedWin
import app.floatwindow.drag.EdgeSnapper
import app.permission.moveXBy
import app.recorder.util.screenHeight
import app.recorder.util.screenOrientation
import app.recorder.util.screenWidth
import app.recorder.util.updateRealMetrics
import app.rating.isLoggable

class ScreenReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        when (intent?.action) {
            Intent.ACTION_CONFIGURATION_CHANGED -> {
                val newOrientation = context.screenOrientation
                // Configuration changes that keep the same orientation end here, so they never
                // move the window.
                if (newOrientation != orientation) {
                    if (isLoggable(Log.VERBOSE)) {
                        Log.v(
                            "recorder",
                            "onReceive.ACTION_CONFIGURATION_CHANGED: ${context.resources?.configuration}"
                        )
                    }
                    // The new orientation is stored before rotateWindow runs because rotateWindow
                    // branches on it to decide which slot to save into and which to restore from.
                    orientation = newOrientation
                    context.updateRealMetrics()
                    when (curr) {
                        is CollapsedWin -> {
                            rotateWindow()
                        }
                        is ExpandedWin -> {
                            // This toggles rather than sets the flag, so two rotations while
                            // expanded cancel out. For example, portrait to landscape and back
                            // leaves it false, and the collapsed button is not moved later.
                            rotatePending = !rotatePending
                        }
                        else -> {
                            // Other states (idle, countdown, popup) are not rotated, and any
                            // deferred rotation is dropped.
                            rotatePending = false
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理屏幕旋转时的动画移动
     */
    fun rotateWindow() {
        // clear the pending rotation
        rotatePending = false
        // params is the live layout of the current window. Its x/y are first saved into the slot
        // of the orientation being left, then overwritten from the other slot.
        val params = curr.winStyle.windowParams
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portraitX = params.x
            portraitY = params.y
            // A 0,0 slot counts as never saved, so a window really parked at 0,0 is also reset.
            // Reset goes to the left edge, one float height above the bottom: a 1080 height with
            // floatHeight 200 gives y = 880.
            if (landscapeX == 0 && landscapeY == 0) {
                params.x = 0
                params.y = curr.context.screenHeight - FloatWindowConfig.floatHeight
            } else {
                params.x = landscapeX
                params.y = landscapeY
            }
            // requeueAction restarts the collapsed window's hide timer, but only if the window is
            // shown.
            curr.controller.moveTo(params.x, params.y)
            (curr as CollapsedWin).requeueAction()
        } else {
            landscapeX = params.x
            landscapeY = params.y
            if (portraitX == 0 && portraitY == 0) {
                // With an unsaved portrait slot, the button goes to the right edge, e.g. width
                // 1080 and buttonSize 150 give x = 930, at startY.
                params.x = curr.context.screenWidth - FloatWindowConfig.buttonSize
                params.y = FloatWindowConfig.startY
            } else {
                params.x = portraitX
                params.y = portraitY
            }
            curr.controller.positionY = params.y
            (curr as CollapsedWin).requeueAction()
        }
        curr.onLayoutChanged()
        (curr.floatView as? CollapseView)?.animateVisibility(true, CollapseEndAction)
        if (curr.floatView is ExpandView) {
            ((curr.floatView as ExpandView)).setOnDismissListener(null)
        }
        // The snap offset is always applied to x. y is adjusted only for non-default styles, and
        // updateParams then commits that change.
        val offset = EdgeSnapper.snapPosition(curr)
        curr.controller.apply {
            moveXBy(offset.x)
            if (curr.winStyle != FloatWindowConfig.defaultStyle) {
                curr.winStyle.windowParams.y += offset.y
                updateParams()
            }
        }
        if (isLoggable(Log.VERBOSE)) {
            Log.v("recorder", "${curr.javaClass.simpleName}.onReceive: x:${params.x}, y:${params.y}")
        }
    }
}

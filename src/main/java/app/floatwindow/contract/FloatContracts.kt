package app.floatwindow.contract

import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.WindowManager

/** Window params of one floating window, shared by the windows that move together. */
class FloatLayoutParams(val params: WindowManager.LayoutParams) {
    /**
     * The same object as params, for callers that use this name.
     */
    val windowParams get() = params

    companion object {
        /**
         * TYPE_APPLICATION_OVERLAY is used from API 26, where apps can no longer use TYPE_PHONE.
         * With these flags the window never takes key focus, touches outside it reach what lies
         * beneath, and it is told of them as ACTION_OUTSIDE.
         */
        fun create(x: Int, y: Int, width: Int, height: Int) = FloatLayoutParams(
            WindowManager.LayoutParams(
                width, height,
                if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.RGBA_8888
            ).also {
                // Top-start gravity makes x and y offsets from the top-start corner, which is the
                // top-right in right-to-left layouts.
                it.gravity = Gravity.TOP or Gravity.START
                it.x = x
                it.y = y
            })
    }
}

enum class SlideDirection { LeftToRight, RightToLeft }

/** Recording state shown by the floating windows. */
enum class WinState { None, Ongoing, Paused }

/** Drag gestures of a collapsed bubble, in window coordinates. */
interface DragCallback {
    fun onDragStart(event: MotionEvent)
    fun onDrag(x: Int, y: Int)
    fun onDragEnd(x: Int, y: Int)
    fun onTouchUp()
}

/** Collapsed bubble: packs against the edge and comes back. */
interface CollapseView {
    fun animateDismiss(finish: (() -> Unit)?)
    fun animateVisibility(show: Boolean, finish: (() -> Unit)?)
}

/** Expanded panel. setOnDismissListener collapses it and calls back at the end. */
interface ExpandView {
    fun setOnTouchOutsideListener(listener: (() -> Unit)?)
    fun setOnDismissListener(listener: (() -> Unit)?)
    fun setStyle(style: SlideDirection)
    fun hide()
}

/** The delete target shown while the control bubble is dragged. */
interface CloseTriggerView {
    fun animateShow(onAlphaChanged: ((Float) -> Unit)?, onFinished: (() -> Unit)?)
    fun animateTo(onAlphaChanged: ((Float) -> Unit)?, onFinished: (() -> Unit)?)
}

/** A recording window that shows the chronometer state code (see toRecorderCode). */
interface ExpandableWinView {
    fun setChronometerState(state: Int)
}

/** Blinks the chronometer while the recording is paused. */
interface WinAnimatable {
    fun startChronometer()
    fun stopChronometer()
}

/**
 * Refreshes a recording bubble's icons; BlinkAction calls this to bring a packed bubble's arrow
 * back.
 */
interface ChronometerControl {
    fun refreshIcons()
}

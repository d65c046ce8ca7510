/*
 * Expandable floating window that forwards touches landing outside it to a listener, then lets
 * BaseFloatView handle the event as usual. The dismiss listener, style and hide calls are accepted
 * with empty bodies, and the class is open for subclasses.
 */
package app.tortemex.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import app.floatwindow.contract.ExpandView
import app.floatwindow.contract.TorteMex
import app.floatwindow.contract.SlideDirection
import app.floatwindow.view.BaseFloatView

@SuppressLint("ViewConstructor")
open class TouchOutsideWinView(
    context: Context, layoutId: Int, torteMex: TorteMex
) : BaseFloatView(context, layoutId, torteMex), ExpandView {
    /**
     * Null means outside touches are ignored; setting a new listener replaces the old one.
     */
    private var outsideTouchListener: (() -> Unit)? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.apply {
            // The platform sends ACTION_OUTSIDE only to a window added with
            // FLAG_WATCH_OUTSIDE_TOUCH.
            if (action == MotionEvent.ACTION_OUTSIDE) {
                outsideTouchListener?.invoke()
            }
        }
        // Outside events still reach super, so the listener does not consume them.
        return super.onTouchEvent(event)
    }

    override fun setOnTouchOutsideListener(listener: (() -> Unit)?) {
        outsideTouchListener = listener
    }

    override fun setOnDismissListener(listener: (() -> Unit)?) {}

    override fun setStyle(style: SlideDirection) {}

    override fun hide() {}
}

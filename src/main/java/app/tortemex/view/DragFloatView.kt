/*
 * Base for collapsed floating icons that can be dragged and animated toward the screen edge they
 * are anchored to. Child views tagged "Drag-Handler" pass touch events to a shared DragHelper,
 * which reports to the callback set through setOnTouchMotionListener. Subclasses supply
 * getDragView, the single view that the dismiss and show animations act on. The anchored side
 * comes from the window contract's computeOffset, which must be 0 to 3.
 */
package app.tortemex.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import app.floatwindow.contract.CollapseView
import app.floatwindow.contract.DragCallback
import app.feedback.FloatActionSource
import app.floatwindow.contract.TorteMex
import app.floatwindow.drag.CallbackEndListener
import app.floatwindow.drag.DragHelper
import app.floatwindow.drag.ViewAnimator
import app.floatwindow.view.BaseFloatView

@SuppressLint("ViewConstructor")
abstract class DragFloatView(context: Context, layoutId: Int, val win: TorteMex.CollapsedWin) :
    BaseFloatView(context, layoutId, win), CollapseView,
    FloatActionSource {
    /**
     * Created on first use, so views without a drag-handler tag never build one.
     */
    private val dragHelper: DragHelper by lazy { DragHelper(context) }

    @SuppressLint("ClickableViewAccessibility")
    override fun setupViewListener(v: View) {
        super.setupViewListener(v)
        // Only views carrying this tag get drag handling; every other view keeps whatever listener
        // super set.
        if (v.tag == TAG_DRAG_HANDLER) {
            v.setOnTouchListener { view, event ->
                event?.let {
                    dragHelper.onTouchEvent(view, it)
                    // Returning true consumes the gesture, so later move and up events keep
                    // reaching the DragHelper and no click fires on the handle.
                    return@setOnTouchListener true
                }
                false
            }
        }
    }

    override fun animateDismiss(finish: (() -> Unit)?) {
        val dragView = getDragView()
        // Shrinks and fades the icon while shifting it toward the side it is anchored to.
        val scale = ScaleAnimation(
            1f, 0.8f, 1f, 0.8f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        // Offsets 0 to 3 shift the icon by a quarter of its own size to the left, up, right or
        // down. For example, an 80 px icon at offset 0 scales to 64 px and moves 20 px left. Any
        // other value throws IllegalStateException.
        val translate = when (win.computeOffset()) {
            0 -> TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, -0.25f,
                Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0f
            )
            1 -> TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, -0.25f
            )
            2 -> TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0.25f,
                Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0f
            )
            3 -> TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0.25f
            )
            else -> error("unsupported anchorSide")
        }
        // The true argument makes the children share the set's interpolator. The 200 ms set on the
        // set is pushed down to every child, and fillAfter keeps the icon shrunk, shifted and at
        // 75% opacity once the animation ends.
        val set = AnimationSet(true).apply {
            fillAfter = true
            duration = 200L
            addAnimation(scale)
            addAnimation(translate)
            addAnimation(AlphaAnimation(1f, 0.75f))
            // The caller's finish runs from this listener, which is built with the scale and
            // translate animations.
            setAnimationListener(CallbackEndListener(scale, translate) { finish?.invoke() })
        }
        dragView.startAnimation(set)
    }

    override fun animateVisibility(show: Boolean, finish: (() -> Unit)?) {
        val dragView = getDragView()
        if (show) {
            // Showing hands the icon and window contract to ViewAnimator, with finish as its end
            // callback.
            ViewAnimator.animateWindowIcon(dragView, win) { finish?.invoke() }
        } else {
            // Hiding drops any running or filled-after dismiss animation, so the icon returns to
            // its full size and place, and finish runs at once.
            dragView.clearAnimation()
            finish?.invoke()
        }
    }

    override fun setOnTouchMotionListener(touchCallback: DragCallback?) {
        dragHelper.dragCallback = touchCallback
    }

    /**
     * Must return the view that receives the dismiss and visibility animations.
     */
    abstract fun getDragView(): View

    private companion object {
        const val TAG_DRAG_HANDLER = "Drag-Handler"
    }
}

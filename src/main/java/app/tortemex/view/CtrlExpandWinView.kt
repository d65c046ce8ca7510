/*
 * Expanded control window that grows and shrinks a flex row of controls over a dimmed full-screen
 * overlay. The constructor stores WindowManager parameters as the tag of a spare View, and sets
 * that View as this view's tag. hide() animates the row's width to floatWidth and fades the
 * background in. If the view is not attached yet, hide() defers itself to the first layout pass
 * through onGlobalLayout. setOnDismissListener runs the reverse, shrinking the row to buttonSize
 * before calling back. setStyle picks the row's direction and its anchored edge from the slide
 * direction and the layout-direction resource.
 */
package app.tortemex.view

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND
import android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
import android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
import android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
import android.view.WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
import android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
import android.view.WindowManager.LayoutParams.TYPE_PHONE
import android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.floatwindow.contract.FloatLayoutParams
import app.floatwindow.contract.TorteMex
import app.floatwindow.contract.FloatWindowConfig
import app.floatwindow.contract.SlideDirection
import app.floatwindow.drag.ViewAnimator
import app.recorder.util.DeviceCompat
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout
import com.xuq.recorder.R

class CtrlExpandWinView(context: Context) :
    TouchOutsideWinView(
        context,
        R.layout.ctrl_expand_win_view,
        TorteMex.CtrlExpandedWin
    ), ViewTreeObserver.OnGlobalLayoutListener {
    init {
        setTag(View(context).apply {
            tag = FloatLayoutParams(
                WindowManager.LayoutParams().apply {
                    width = MATCH_PARENT
                    height = MATCH_PARENT
                    gravity = Gravity.START or Gravity.TOP
                    format = PixelFormat.RGBA_8888
                    windowAnimations = android.R.anim.slide_in_left
                    // The window type depends on API level and device. Below API 25, on devices
                    // that do not prefer the phone type, it is TYPE_SYSTEM_ERROR. From API 26 on,
                    // it is TYPE_APPLICATION_OVERLAY, the overlay type those versions accept.
                    // Anything else, such as API 25, or API 24 with prefersPhoneType() true, gets
                    // TYPE_PHONE.
                    type = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && !DeviceCompat.prefersPhoneType()) {
                        TYPE_SYSTEM_ERROR
                    } else if (Build.VERSION.SDK_INT >= 26) {
                        TYPE_APPLICATION_OVERLAY
                    } else {
                        TYPE_PHONE
                    }
                    x = 0
                    y = 0
                    dimAmount = 0.25f
                    // WATCH_OUTSIDE_TOUCH reports touches outside the window as ACTION_OUTSIDE,
                    // and NOT_TOUCH_MODAL lets those touches reach windows behind. NOT_FOCUSABLE
                    // keeps key input away from this window, and DIM_BEHIND applies the 0.25
                    // dimAmount set above.
                    flags = (FLAG_WATCH_OUTSIDE_TOUCH
                            or FLAG_LAYOUT_IN_SCREEN
                            or FLAG_NOT_TOUCH_MODAL
                            or FLAG_NOT_FOCUSABLE
                            or FLAG_DIM_BEHIND
                            or FLAG_HARDWARE_ACCELERATED)
                }
            )
        })
    }

    /**
     * Read once at construction; setStyle uses it to mirror the row for right-to-left layouts.
     */
    private val isRightToLeft: Boolean = context.resources.getBoolean(R.bool.is_right_to_left)

    /**
     * Starts the collapse at once instead of storing the callback. The row's width animates to
     * buttonSize and onDismiss runs when that ends, while the background fades out in parallel
     * with a duration of 150L.
     */
    override fun setOnDismissListener(onDismiss: (() -> Unit)?) {
        val rootView = findViewById<FlexboxLayout>(R.id.flRootFrame)
        ViewAnimator.animateWidth(rootView, FloatWindowConfig.buttonSize) {
            onDismiss?.invoke()
        }
        val bgView = findViewById<ImageView>(R.id.ivWinBgView)
        ViewAnimator.fadeOut(bgView, 1f, 150L)
    }

    override fun hide() {
        if (isAttachedToWindow) {
            // Touches are intercepted and the view is kept transparent until the width animation
            // reports its start; animEnd then restores touch handling.
            interceptViewTouch = true
            alpha = 0f
            val rootView = findViewById<FlexboxLayout>(R.id.flRootFrame)
            ViewAnimator.animateWidthWithEnd(rootView, FloatWindowConfig.floatWidth, animStart = {
                alpha = 1f
            }, animEnd = {
                interceptViewTouch = false
            })
            val bgView = findViewById<ImageView>(R.id.ivWinBgView)
            ViewAnimator.fadeIn(bgView, 1f, 100L)
        } else {
            // Not attached yet, so onGlobalLayout retries hide after the next layout pass.
            viewTreeObserver.addOnGlobalLayoutListener(this)
        }
    }

    /**
     * LeftToRight without RTL gives ROW anchored to the parent's start, and with RTL it gives
     * ROW_REVERSE anchored to the end. RightToLeft swaps both outcomes, and any other style leaves
     * the row unchanged.
     */
    override fun setStyle(style: SlideDirection) {
        if (style == SlideDirection.LeftToRight) {
            if (isRightToLeft) {
                findViewById<FlexboxLayout>(R.id.flRootFrame).flexDirection =
                    FlexDirection.ROW_REVERSE
                (findViewById<FlexboxLayout>(R.id.flRootFrame).layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.UNSET
                }
            } else {
                findViewById<FlexboxLayout>(R.id.flRootFrame).flexDirection =
                    FlexDirection.ROW
                (findViewById<FlexboxLayout>(R.id.flRootFrame).layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.UNSET
                }
            }
            findViewById<FlexboxLayout>(R.id.flRootFrame).requestLayout()
        } else if (style == SlideDirection.RightToLeft) {
            if (isRightToLeft) {
                findViewById<FlexboxLayout>(R.id.flRootFrame).flexDirection =
                    FlexDirection.ROW
                (findViewById<FlexboxLayout>(R.id.flRootFrame).layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.UNSET
                }
            } else {
                findViewById<FlexboxLayout>(R.id.flRootFrame).flexDirection =
                    FlexDirection.ROW_REVERSE
                (findViewById<FlexboxLayout>(R.id.flRootFrame).layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.UNSET
                }
            }
            findViewById<FlexboxLayout>(R.id.flRootFrame).requestLayout()
        }
    }

    override fun onGlobalLayout() {
        hide()

        // Removed after hide() so later layout passes do not rerun it.
        viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}

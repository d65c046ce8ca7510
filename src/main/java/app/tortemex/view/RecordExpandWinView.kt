/*
 * Expanded recording window: a full-screen overlay holding a flex row with a chronometer and a
 * resume/pause button. The chronometer is driven from outside through setChronometerState,
 * startChronometer and stopChronometer. hide() animates the row's width out to floatWidth and
 * fades the background in, deferring to onGlobalLayout when the view is not attached.
 * setOnDismissListener shrinks the row to buttonSize and then calls back. setStyle mirrors the row
 * by slide direction and the layout-direction resource, and on attach the button icon is picked
 * from the global TorteMex.status.
 */
package app.tortemex.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.floatwindow.contract.ExpandableWinView
import app.floatwindow.contract.TorteMex
import app.floatwindow.contract.FloatWindowConfig
import app.floatwindow.contract.SlideDirection
import app.floatwindow.contract.WinAnimatable
import app.floatwindow.contract.WinState
import app.floatwindow.drag.ViewAnimator
import app.permission.floatWindowTag
import app.rating.isLoggable
import app.recorder.util.setupChronometerState
import com.synerix.android.recorder.base.widget.Chronometer
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout
import com.xuq.recorder.R

@SuppressLint("ViewConstructor")
class RecordExpandWinView(context: Context) :
    TouchOutsideWinView(
        context,
        R.layout.record_expand_win_view,
        TorteMex.RecordingExpandedWin
    ), ExpandableWinView, WinAnimatable, ViewTreeObserver.OnGlobalLayoutListener {
    companion object {
        private val TAG = floatWindowTag("RecordCollapseWinView")
    }

    init {
        // The window parameters travel as the tag of a spare View that is set as this view's tag;
        // here they are the shared fullScreenParams.
        setTag(View(context).apply { tag = FloatWindowConfig.fullScreenParams })
    }

    private val isRightToLeft: Boolean = context.resources.getBoolean(R.bool.is_right_to_left)

    /**
     * state is handed unchanged to setupChronometerState, which applies it to the chronometer; the
     * debug line logs only when that level is enabled.
     */
    override fun setChronometerState(state: Int) {
        if (isLoggable(Log.DEBUG)) Log.d(
            TAG,
            RecordExpandWinView::class.java.simpleName + ".onChronometerStateUpdate state: " + state
        )
        val chronometer = findViewById<Chronometer>(R.id.ibtFwChronometer)
        setupChronometerState(chronometer, state)
    }

    override fun stopChronometer() {
        // Removes any pending run of updateRunnable from the chronometer's message queue and
        // clears posted.
        findViewById<Chronometer>(R.id.ibtFwChronometer).apply {
            this.posted = false
            removeCallbacks(this.updateRunnable)
        }
    }

    /**
     * Runs the collapse immediately: the width animates to buttonSize and onDismiss fires at its
     * end. The background fades out with ViewAnimator's default duration.
     */
    override fun setOnDismissListener(onDismiss: (() -> Unit)?) {
        val rootView = findViewById<FlexboxLayout>(R.id.flRootFrame)
        ViewAnimator.animateWidth(rootView, FloatWindowConfig.buttonSize) {
            onDismiss?.invoke()
        }
        val bgView = findViewById<ImageView>(R.id.ivWinBgView)
        ViewAnimator.fadeOut(bgView, 1f)
    }

    override fun startChronometer() {
        if (isLoggable(Log.DEBUG)) Log.d(TAG, "RecordExpandWinView.startBlink: ")
        findViewById<Chronometer>(R.id.ibtFwChronometer).start()
    }

    override fun hide() {
        if (isAttachedToWindow) {
            // The view stays transparent and intercepts touches until the width animation starts;
            // touch handling returns at animEnd.
            alpha = 0f
            interceptViewTouch = true
            val rootView = findViewById<FlexboxLayout>(R.id.flRootFrame)
            ViewAnimator.animateWidthWithEnd(rootView, FloatWindowConfig.floatWidth, animStart = {
                alpha = 1f
            }, animEnd = {
                interceptViewTouch = false
            })
            val bgView = findViewById<ImageView>(R.id.ivWinBgView)
            ViewAnimator.fadeIn(bgView, 1f, 100L)
        } else {
            // Not attached, so onGlobalLayout retries hide after the next layout pass.
            viewTreeObserver.addOnGlobalLayoutListener(this)
        }
    }

    /**
     * LeftToRight gives ROW anchored to the parent's start, or ROW_REVERSE anchored to its end
     * under RTL. RightToLeft swaps these outcomes, and other styles change nothing.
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

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only Paused shows the resume icon; every other status shows pause.
        if (TorteMex.status == WinState.Paused) {
            findViewById<ImageView>(R.id.ibtResumePause).setImageResource(R.drawable.ic_fw_resume)
        } else {
            findViewById<ImageView>(R.id.ibtResumePause).setImageResource(R.drawable.ic_fw_pause)
        }
    }

    override fun onGlobalLayout() {
        hide()

        // Removed after hide() so later layout passes do not repeat it.
        viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}

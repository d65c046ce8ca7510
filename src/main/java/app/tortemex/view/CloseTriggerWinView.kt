/*
 * Drives a floating close-trigger panel by posting ViewAnimator.EaseAnimation jobs: animateShow
 * eases from panelHeight to the screen height, and animateTo eases the other way. When animateTo
 * arrives before the view is attached, its two callbacks wait in fields and a global-layout
 * listener replays the call on the first layout pass, then drops them.
 */
package app.tortemex.view

import android.content.Context
import android.os.SystemClock
import android.view.ViewTreeObserver
import app.floatwindow.contract.CloseTriggerView
import app.floatwindow.contract.TorteMex
import app.floatwindow.contract.FloatWindowConfig
import app.floatwindow.drag.ViewAnimator
import app.floatwindow.view.BaseFloatView
import com.xuq.recorder.R

class CloseTriggerWinView(context: Context) :
    BaseFloatView(context, R.layout.close_trigger_win_view, TorteMex.PopupWin),
    CloseTriggerView, ViewTreeObserver.OnGlobalLayoutListener {

    override fun animateShow(onAlphaChanged: ((Float) -> Unit)?, onFinished: (() -> Unit)?) {
        // The animation is posted rather than run inline, so it starts when ViewAnimator.handler
        // processes it, and its start time is taken at posting. Unlike animateTo, this runs
        // whether or not the view is attached.
        ViewAnimator.handler.post(
            ViewAnimator.EaseAnimation(
                this@CloseTriggerWinView,
                FloatWindowConfig.panelHeight,
                FloatWindowConfig.screenHeight().toFloat(),
                350,
                SystemClock.elapsedRealtime(),
                null,
                animEnd = onFinished,
                updateListener = onAlphaChanged
            )
        )
    }

    override fun animateTo(onAlphaChanged: ((Float) -> Unit)?, onFinished: (() -> Unit)?) {
        if (isAttachedToWindow) {
            ViewAnimator.handler.post(
                ViewAnimator.EaseAnimation(
                    this@CloseTriggerWinView,
                    FloatWindowConfig.screenHeight().toFloat(),
                    FloatWindowConfig.panelHeight,
                    350,
                    SystemClock.elapsedRealtime(),
                    null,
                    animEnd = onFinished,
                    updateListener = onAlphaChanged
                )
            )
        } else {
            // Not laid out yet: keep the callbacks and run the animation on the first layout pass
            this.onAlphaChanged = onAlphaChanged
            this.onFinished = onFinished
            viewTreeObserver.addOnGlobalLayoutListener(this@CloseTriggerWinView)
        }
    }

    /**
     * Set only by a deferred animateTo; a second deferred call before layout overwrites the first
     * pair.
     */
    private var onAlphaChanged: ((Float) -> Unit)? = null
    private var onFinished: (() -> Unit)? = null

    override fun onGlobalLayout() {
        // The listener removes itself before replaying, so later layout passes do not start the
        // animation again.
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        animateTo(onAlphaChanged, onFinished)
        onAlphaChanged = null
        onFinished = null
    }
}

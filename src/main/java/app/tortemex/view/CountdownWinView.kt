/*
 * Floating window for the countdown, passing its layout and the TorteMex.CountdownWin contract to
 * BaseFloatView. The digit size is read from resources once at construction, and the
 * CountDownNumberView is looked up on first access and reused after that.
 */
package app.tortemex.view

import android.content.Context
import app.floatwindow.contract.TorteMex
import app.floatwindow.view.BaseFloatView
import app.permission.floatWindowTag
import com.synerix.android.lib.recorder.ui.controller.floating.view.CountDownNumberView
import com.xuq.recorder.R

class CountdownWinView(context: Context) : BaseFloatView(context, R.layout.countdown_win_view, TorteMex.CountdownWin) {
    val countdownSize: Float
    /**
     * Resolved on first access only, so callers must not touch it before the layout holding
     * countdownView exists.
     */
    val countdownView: CountDownNumberView by lazy { findViewById(R.id.countdownView) }

    companion object {
        /**
         * FinishCallback also logs under this tag.
         */
        val TAG = floatWindowTag("CountdownWinView")
    }

    init {
        // getDimension returns the resource already converted to pixels for the current display
        // density, as a Float.
        countdownSize = context.resources.getDimension(R.dimen.float_window_count_down_size)
    }
}

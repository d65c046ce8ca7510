/*
 * Debug-level logging (level 3) under the countdown window's tag, then runs
 * TorteMex.CountdownWin.finishAction if one is set.
 */
package app.tortemex.view

import android.util.Log
import app.floatwindow.contract.TorteMex
import app.rating.isLoggable

object FinishCallback : () -> Unit {
    override fun invoke() {
        val tag = CountdownWinView.TAG
        if (isLoggable(3)) {
            Log.d(tag, "FloatControlWindow.onFinish: ")
        }
        TorteMex.CountdownWin.finishAction?.invoke()
    }
}

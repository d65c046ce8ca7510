/*
 * Runs a countdown in a TextSwitcher. setupCountdownView stores the start value and callback and
 * installs the digit factory. tick then posts a runnable that shows the number, counts down and
 * reposts itself every second until zero, then calls onFinish and clears the text.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextSwitcher
import app.tortemex.view.CountdownTextFactory

class CountDownNumberView(context: Context, attributeSet: AttributeSet) :
    TextSwitcher(context, attributeSet) {
    private var countdown = 0

    /**
     * The runnable shows the value before counting down. Starting at 3, it shows 3, 2 and 1 one
     * second apart; on the fourth run "0" is set, onFinish runs, and the text is at once cleared.
     */
    private val tickRunnable = object : Runnable {
        override fun run() {
            setText(countdown.toString())
            if (countdown > 0) {
                countdown--
                postDelayed(this, 1000)
            } else {
                onFinish?.invoke()
                setText("")
            }
        }
    }
    var running = false
    var onFinish: (() -> Unit)? = null

    /** Counts down from value, then calls onFinish; the digits are made by CountdownTextFactory. */
    fun setupCountdownView(value: Int, onFinish: () -> Unit, textSize: Float, textColor: Int) {
        countdown = value
        this.onFinish = onFinish
        // The factory adds the switcher's child views, so it is installed only on the first setup;
        // later setups keep the first textSize and textColor.
        if (childCount == 0) setFactory(CountdownTextFactory(this, textSize, textColor))
    }

    fun tick() {
        running = true
        // Removing a pending run first means repeated calls restart from the current value rather
        // than running two chains that both count down.
        removeCallbacks(tickRunnable)
        post(tickRunnable)
    }
}

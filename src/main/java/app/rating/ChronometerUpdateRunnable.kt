package app.rating

import com.synerix.android.recorder.base.widget.Chronometer

/** Blinks a started Chronometer: its text and an empty one in turn, every 450 ms. */
class ChronometerUpdateRunnable(private val chronometer: Chronometer) : Runnable {
    override fun run() {
        // Empty text brings back Chronometer.lastText, any other text is blanked.
        chronometer.text = if (chronometer.text.isNullOrEmpty()) Chronometer.lastText else ""
        chronometer.updateTickScheduling()
    }
}

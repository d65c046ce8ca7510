/*
 * Click listener that ignores taps within intervalMillis of the last accepted tap.
 */
package app.ui.events

import android.os.SystemClock
import android.view.View

class SafeClickListener(
	private var intervalMillis: Int = 1000,
	private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {
	
	private var lastClickTime = 0L
	
	override fun onClick(v: View) {
		// With 1000 ms, a tap 400 ms after an accepted one is ignored and does not reset the
		// timer.
		if (SystemClock.elapsedRealtime() - lastClickTime < intervalMillis) return
		lastClickTime = SystemClock.elapsedRealtime()
		onSafeCLick(v)
	}
}

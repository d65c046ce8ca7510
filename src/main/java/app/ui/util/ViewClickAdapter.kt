/*
 * Wraps a view callback as a function-type object, passing each call through unchanged.
 */
package app.ui.util

import android.view.View

class ViewClickAdapter(private val callback: (View) -> Unit) : (View) -> Unit {
	override fun invoke(view: View) {
		callback(view)
	}
}

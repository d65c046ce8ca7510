/*
 * LiveData observer that passes each event's content to the callback only the first time; null
 * events and null content are skipped.
 */
package app.ui.events

import androidx.lifecycle.Observer

class UnhandledContentObserver<T>(
	private val onEventUnhandledContent: (T) -> Unit
) : Observer<ContentEvent<T>> {
	override fun onChanged(t: ContentEvent<T>?) {
		t?.getContentIfNotHandled()?.let { onEventUnhandledContent(it) }
	}
}

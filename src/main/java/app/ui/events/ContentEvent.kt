/*
 * Wraps a value so only the first getContentIfNotHandled call returns it.
 */
package app.ui.events

open class ContentEvent<T>(val content: T) {
	
	var handled = false
		private set
	
	fun getContentIfNotHandled(): T? {
		return if (handled) {
			null
		} else {
			handled = true
			content
		}
	}
}

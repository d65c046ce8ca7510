/*
 * Receives named events, each with an optional Bundle of details, from dispatchers.
 */
package app.ads.events

import android.os.Bundle

interface EventListener {
	fun onEvent(event: String, bundle: Bundle?)
}

/*
 * Packs ad display details into a Bundle under the keys unit_id, impression and code, and forwards
 * named events to one optional listener, with optional logging first.
 */
package app.ads.events

import android.content.Context
import android.os.Bundle
import android.util.Log
import app.ads.AdLog

object EventAgent {
	
	/**
	 * Holds one listener at a time, so setting it replaces the previous one; while it is null,
	 * events are logged but not delivered.
	 */
	@JvmField
	internal var listener: EventListener? = null
	
	fun notifyAdAboutToShow(context: Context?, unitId: String?, success: Boolean, code: Int) {
		val bundle = Bundle().apply {
			putString("unit_id", unitId)
			putBoolean("impression", success)
			putInt("code", code)
		}
		dispatch(context, "ad_about_to_show", bundle)
	}
	
	fun dispatch(context: Context?, event: String, bundle: Bundle?) {
		// Events with a null context are dropped before logging or delivery.
		if (context == null) return
		if (AdLog.isLoggable(5)) Log.w("EventAgent", "event=$event, bundle=$bundle")
		listener?.onEvent(event, bundle)
	}
}

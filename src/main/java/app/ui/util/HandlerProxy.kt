package app.ui.util

import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.WindowManager

/**
 * A proxy that delegates messages to the given [handler] and logs
 * [WindowManager.BadTokenException]s thrown while handling them.
 */
class HandlerProxy(private val handler: Handler) : Handler() {
	/**
	 * Only BadTokenException is swallowed and logged; any other exception from the wrapped handler
	 * still propagates.
	 */
	override fun handleMessage(msg: Message?) {
		try {
			msg?.let { handler.handleMessage(it) }
		} catch (e: WindowManager.BadTokenException) {
			Log.e("DEBUG_TAG", "HandlerProxy.handleMessage: $e")
		}
	}
}

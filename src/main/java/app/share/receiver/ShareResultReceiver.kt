/*
 * Receives the share callback and logs the event name carried in the intent, tagged with the
 * package of the app the user chose.
 */
package app.share.receiver

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.rating.Analytics

class ShareResultReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        var packageName = ""
        if (intent != null) {
            try {
                // If the chosen component extra is missing or has another type, the cast throws.
                // The exception is caught and packageName stays empty, so the event is still
                // logged.
                packageName = (intent.extras?.get(Intent.EXTRA_CHOSEN_COMPONENT) as ComponentName).packageName
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Without the event extra nothing is logged.
        intent?.getStringExtra("app_global_share_event")?.let { event ->
            Analytics.logEvent(event) {
                putString("share", packageName)
            }
        }
    }
}

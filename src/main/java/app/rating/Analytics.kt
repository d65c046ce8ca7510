/*
 * Sends named events to Firebase Analytics through the application context.
 */
package app.rating

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** The app's events, sent to Firebase Analytics. */
object Analytics {
    @JvmStatic
    fun logEvent(event: String, params: Bundle?) {
        FirebaseAnalytics.getInstance(AppUtils.getApplication()).logEvent(event, params)
    }

    @JvmStatic
    fun logEvent(event: String) = logEvent(event, null as Bundle?)

    /**
     * Fills a new Bundle with the lambda, as in logEvent("x") { putInt("n", 1) }.
     */
    @JvmStatic
    fun logEvent(event: String, params: Bundle.() -> Unit) = logEvent(event, Bundle().apply(params))
}

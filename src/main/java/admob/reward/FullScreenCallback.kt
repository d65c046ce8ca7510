/*
 * Receives full-screen events for a shown app-open ad and writes the outcome back into its
 * AppOpenAdDecoration. Dismissal and show failure take the same path: cancel pending handler
 * posts, drop the used ad, clear isShowing, tell the listener, log an event and request a new ad.
 * A successful show only sets isShowing and logs an impression.
 */
package admob.reward

import app.ads.AdLog
import app.ads.events.EventAgent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class FullScreenCallback(val owner: AppOpenAdDecoration) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        AdLog.debug(AppOpenAdDecoration.TAG, "onAdDismissedFullScreenContent")
        owner.handler.removeCallbacksAndMessages(null)

        // Nulling the ad first lets loadAd, which skips while an ad is loaded, fetch a
        // replacement.
        owner.appOpenAd = null
        owner.isShowing = false
        owner.listener?.onDismissed()
        EventAgent.dispatch(owner.context, "ad_close_c", owner.analyticsBundle)
        owner.loadAd(owner.orientation)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        AdLog.debug(AppOpenAdDecoration.TAG, "onAdFailedToShowFullScreenContent.adError: $adError")
        owner.handler.removeCallbacksAndMessages(null)

        owner.appOpenAd = null
        owner.isShowing = false
        owner.listener?.onDismissed()
        EventAgent.dispatch(owner.context, "ad_failed_to_show", owner.analyticsBundle)
        owner.loadAd(owner.orientation)
    }

    override fun onAdShowedFullScreenContent() {
        AdLog.debug(AppOpenAdDecoration.TAG, "onAdShowedFullScreenContent")
        owner.isShowing = true
        EventAgent.dispatch(owner.context, "ad_impression_c", owner.analyticsBundle)
    }
}

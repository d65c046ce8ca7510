package app.ads

import admob.reward.BaseAd

/**
 * Both methods are no-ops by default; subclasses override only what they need.
 */
open class AdCallback {

    /**
     * Called when an ad has finished loading.
     *
     * @param ad the ad which is loaded
     */
    open fun onLoaded(ad: BaseAd) {}

    /**
     * Called when a full-screen ad is dismissed or fails to show.
     */
    open fun onDismissed() {}

}

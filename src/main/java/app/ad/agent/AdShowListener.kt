/*
 * Hands only the first ad that loads to the show's callback and records it as the show's current
 * ad.
 */
package app.ad.agent

import admob.reward.BaseAd
import app.ads.AdCallback
import com.synerix.android.recorder.base.ad.AdShow

class AdShowListener(private val show: AdShow) : AdCallback() {
    override fun onLoaded(ad: BaseAd) {
        if (show.currentAd != null) {
            return
        }
        show.adCallback?.let {
            show.currentAd = ad
            it.onLoaded(ad)
        }
    }
}

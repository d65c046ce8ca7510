/*
 * Ad callback that hands each loaded ad to the glance activity's loadNativeAd; other callbacks
 * keep AdCallback's behaviour.
 */
package app.recorder.result

import admob.reward.BaseAd
import app.ads.AdCallback
import com.synerix.android.lib.recorder.ui.glance.VideoGlanceActivity

class GlanceAdListener(val activity: VideoGlanceActivity) : AdCallback() {
    override fun onLoaded(ad: BaseAd) {
        activity.loadNativeAd(ad)
    }
}

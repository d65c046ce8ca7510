/*
 * When an ad loads, installs the videos fragment's ad listener as its interceptor and shows the ad
 * in the given container.
 */
package app.gallery.ui

import android.view.ViewGroup
import app.ads.AdCallback
import admob.reward.BaseAd
import com.xuq.recorder.R

class VideoNativeAdCallback(
    val videosAdapter: VideosFragment.VideosAdapter,
    val container: ViewGroup
) : AdCallback() {
    override fun onLoaded(ad: BaseAd) {
        ad.setInterceptor(videosAdapter.fragment.videosAdListener)
        ad.showInContainer(container, R.layout.native_ad_main)
    }
}

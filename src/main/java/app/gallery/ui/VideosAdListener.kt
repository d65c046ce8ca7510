/*
 * Renders native ads by hiding the ad view's icon when there is no ad or the ad has no icon, and
 * then returns false.
 */
package app.gallery.ui

import android.view.View
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import admob.consent.NativeAdRenderer

class VideosAdListener : NativeAdRenderer {
    override fun renderNativeAd(nativeAd: UnifiedNativeAd?, adView: UnifiedNativeAdView): Boolean {

        if (nativeAd == null || nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        }
        return false
    }
}

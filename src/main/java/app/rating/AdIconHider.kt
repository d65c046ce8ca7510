/*
 * Native ad renderer hook that hides the icon view when the ad has no icon.
 */
package app.rating

import android.view.View
import admob.consent.NativeAdRenderer
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

class AdIconHider : NativeAdRenderer {
    
    override fun renderNativeAd(nativeAd: UnifiedNativeAd?, adView: UnifiedNativeAdView): Boolean {
        // A null nativeAd also counts as having no icon, so the icon view is hidden then too.
        if (nativeAd?.icon == null) {
            adView.iconView.visibility = View.GONE
        }
        return false
    }
}

/*
 * Contract for binding a possibly null unified native ad into its view, returning a Boolean.
 */
package admob.consent

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

interface NativeAdRenderer {
    fun renderNativeAd(unifiedNativeAd: UnifiedNativeAd?, adView: UnifiedNativeAdView): Boolean
}

/*
 * Places a loaded ad into the activity's adLayout view using the general native ad layout. It
 * first installs a binder that hides the icon slot when the ad has no icon. As a Runnable, it can
 * be posted to the UI thread.
 */
package app.media.edit.ui

import admob.consent.NativeAdRenderer
import admob.reward.BaseAd
import android.view.View
import com.synerix.android.lib.media.editor.ui.SaveActivity
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.xuq.recorder.R

class NativeAdAttacher(
    private val activity: SaveActivity,
    private val ad: BaseAd
) : Runnable {

    /**
     * The binder is handed to the ad as its interceptor. A null ad counts as having no icon, so
     * the icon view is hidden then too.
     */
    class NativeAdBinder : NativeAdRenderer {
        override fun renderNativeAd(
            nativeAd: UnifiedNativeAd?,
            adView: UnifiedNativeAdView
        ): Boolean {
            // Hide the icon slot when the ad provides no icon
            if (nativeAd?.icon == null) {
                adView.iconView.visibility = View.GONE
            }
            return false
        }
    }

    override fun run() {
        ad.setInterceptor(NativeAdBinder())
        ad.showInContainer(
            activity.findViewById(R.id.adLayout),
            R.layout.general_native_ad_layout
        )
    }
}

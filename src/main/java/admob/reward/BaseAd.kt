/*
 * Base for the ad wrappers: holds the listener callback and gives no-op lifecycle, load and
 * placement methods, -1 as adType and false for isLoaded, while tryShow and showInContainer throw
 * unless a subclass overrides them.
 */
package admob.reward

import app.ads.AdCallback
import admob.consent.NativeAdRenderer
import android.view.ViewGroup

open class BaseAd {
    var listener: AdCallback? = null
    open fun load() {}
    open fun tryShow(): Boolean {
        throw IllegalStateException("child class must implement")
    }

    open fun showInContainer(container: ViewGroup, gravity: Int): Boolean {
        throw IllegalStateException("child class must implement")
    }

    open fun onResume() {}
    open fun onPause() {}
    open fun onDestroy() {}
    open val adType: Int
        get() = -1

    open fun isLoaded(): Boolean {
        return false
    }

    open fun setPlacement(placement: String?) {}
    open fun setInterceptor(interceptor: NativeAdRenderer) {}
}

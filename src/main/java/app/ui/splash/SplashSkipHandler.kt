/*
 * When the splash ad is dismissed, moves on to the main screen through SplashActivity.launchMain,
 * passing null as its second argument.
 */
package app.ui.splash

import app.ads.AdCallback
import com.synerix.android.mix.recorderpro.ui.splash.SplashActivity

class SplashSkipHandler(val activity: SplashActivity) : AdCallback() {
    override fun onDismissed() {
        SplashActivity.launchMain(activity, null)
    }
}

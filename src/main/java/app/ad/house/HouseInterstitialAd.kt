/*
 * Shows a house interstitial by starting HouseAdActivity with one downloaded image and a landing
 * page. load() fetches the image once in the background through HouseAdImageAgent. load(uri)
 * stores the local path and marks the ad ready. tryShow() then passes both values to the activity
 * as extras.
 */
package app.ad.house

import admob.reward.BaseAd
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import com.synerix.android.recorder.base.ad.house.HouseAdActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HouseInterstitialAd(
    private val context: Context,
    private val urlLandingPage: String,
    private val urlImage: String,
    val id: Int
) : BaseAd(), HouseAd {

    private var loading = false
    private var loaded = false

    override fun reset() {
        loading = false
        loaded = false
    }

    private var uri = ""

    override fun load(uri: String) {
        this.loading = false
        this.loaded = true
        this.uri = uri
    }

    override fun isLoaded(): Boolean =
        loaded

    override fun load() {
        if (!loaded && !loading) {
            loading = true
            GlobalScope.launch {
                HouseAdImageAgent.loadImage(context, urlImage, this@HouseInterstitialAd)
            }
        }
    }

    override fun tryShow(): Boolean {
        // Shows only with a ready image, a non-blank URI and landing page, and portrait
        // orientation; in landscape it returns false and the ad stays loaded for a later try.
        if (loaded && !loading && uri.isNotBlank() && urlLandingPage.isNotBlank()) {
            val orientation = context.resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                val intent = Intent(context, HouseAdActivity::class.java)
                // Needed because context may not be an Activity, and starting an activity from a
                // non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("landing_page", urlLandingPage)
                intent.putExtra("uri", uri)
                context.startActivity(intent)
                return true
            }
        }
        return false
    }

}

/*
 * Shows a house banner built from fixed text and one downloaded icon. load() starts a single
 * background fetch through HouseAdImageAgent, and load(uri) stores the icon's local path and marks
 * the ad ready. showInContainer then fills the given layout and swaps it into the container.
 * reset() clears the flags so a later load() fetches again.
 */
package app.ad.house

import admob.reward.BaseAd
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.rating.AppUtils
import app.rating.Analytics
import com.bumptech.glide.Glide
import com.xuq.recorder.R
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HouseBannerAd(
    private val context: Context,
    private val urlLandingPage: String,
    private val urlIcon: String,
    private val actionText: String,
    private val headline: String,
    private val body: String,
    private val familyApp: Boolean,
    val index: Int
) : BaseAd(), HouseAd, View.OnClickListener {

    /**
     * Together with loaded, this gates both load() and showInContainer; a banner is shown only
     * while loaded is true and loading is false.
     */
    private var loading = false
    private var loaded = false
    private var uri = ""

    override fun reset() {
        loading = false
        loaded = false
    }

    override fun load(uri: String) {
        this.loading = false
        this.loaded = true
        this.uri = uri
    }

    override fun isLoaded(): Boolean =
        loaded

    /**
     * While either flag is set, calls do nothing, so at most one fetch runs at a time; GlobalScope
     * ties that fetch to no lifecycle.
     */
    override fun load() {
        if (!loaded && !loading) {
            loading = true
            GlobalScope.launch {
                HouseAdImageAgent.loadImage(context, urlIcon, this@HouseBannerAd)
            }
        }
    }

    /**
     * Inflates without attaching, then calls removeAllViews so this ad replaces any earlier one;
     * when the ad is not ready it returns false and leaves the container as it was.
     */
    override fun showInContainer(container: ViewGroup, layoutRes: Int): Boolean {
        if (loaded && !loading) {
            container.visibility = View.VISIBLE
            val adView = LayoutInflater.from(context)
                .inflate(layoutRes, container, false)
            val ivIcon = adView.findViewById<ImageView>(R.id.house_ad_icon)

            Glide.with(context)
                .load(File(uri))
                .into(ivIcon)
            adView.findViewById<TextView>(R.id.house_ad_headline).text =
                headline
            adView.findViewById<TextView>(R.id.house_ad_body).text =
                body
            adView.findViewById<TextView>(R.id.house_ad_action).text =
                actionText
            val choice = adView.findViewById<TextView>(R.id.house_ad_choice)
            // The safe call lets layouts that have no choice label still work.
            choice?.text = if (familyApp) "Family App" else "AD"

            adView.setOnClickListener(this)
            container.removeAllViews()
            container.addView(adView)
            Analytics.logEvent("r_house_ad_show_banner")
            return true
        }
        return false
    }

    override fun onClick(v: View?) {
        Analytics.logEvent("r_house_ad_click_banner")
        AppUtils.openUrl(context, urlLandingPage)
    }

}

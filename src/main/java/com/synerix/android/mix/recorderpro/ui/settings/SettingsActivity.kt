/*
 * Hosts the settings screen: a SettingsFragment in the main container, an optional house banner,
 * and a network banner loaded through BannerAdAgent. A top fragment is shown only while the
 * overlay permission or notifications are missing. The activity acts as the AdEventHandler, so
 * banner results arrive in onResult, which keeps one banner and prefers lower priority numbers.
 * onResume checks both permissions on every return and switches the top frame and the house-ad
 * spacer between the two layouts.
 */
package com.synerix.android.mix.recorderpro.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Space
import app.ad.agent.AdEventHandler
import app.ad.agent.BannerAd
import app.ad.house.AdType
import app.ad.house.HouseAdController
import app.main.ToolbarActivity
import app.settings.SettingsFragment
import app.settings.SettingsTopFragment
import app.permission.isGrantOverlayPermission
import app.permission.isNotificationEnabled
import com.synerix.android.mix.recorderpro.ui.debug.DebugTestActivity
import com.synerix.android.recorder.base.ad.BannerAdAgent
import com.xuq.recorder.R

class SettingsActivity : ToolbarActivity(), AdEventHandler {
    /**
     * Looked up lazily on first use, which comes after setContentView in onCreate.
     */
    private val bannerContainerLazy: Lazy<ViewGroup> = lazy {
        findViewById<ViewGroup>(R.id.banner_container)
    }
    private val bannerContainer by bannerContainerLazy
    private val houseAdContainerLazy: Lazy<ViewGroup> = lazy {
        findViewById<ViewGroup>(R.id.house_ad_container)
    }

    private var settingsFragment: SettingsTopFragment? = null

    private val houseAdContainer by houseAdContainerLazy

    override fun onResult(ad: BannerAd, priority: Int) {
        // a banner from a lower index is already shown
        val oldPriority = bannerContainer.tag
        // The tag holds the priority of the banner on screen, and a result is dropped only when
        // that number is smaller. With tag 1, priority 2 is ignored while 1 or 0 replaces it, and
        // an empty tag accepts anything.
        if (oldPriority != null && oldPriority is Int && oldPriority < priority) return

        val adParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { gravity = Gravity.CENTER_HORIZONTAL }
        bannerContainer.apply {
            visibility = View.VISIBLE
            removeAllViews()
            ad.let {
                // An ad view can have only one parent, so it is detached from any earlier
                // container before being added here.
                if (it.adView.parent != null && it.adView.parent is ViewGroup) {
                    (it.adView.parent as ViewGroup).removeView(it.adView)
                }
                addView(it.adView, adParams)
            }
            // Storing the priority lets later results compare against the banner now shown.
            tag = priority
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setHomeAsUp()
        setActionBarTitle(getString(R.string.action_settings))
        supportFragmentManager.beginTransaction().replace(R.id.settings_container, SettingsFragment()).commit()
        // pickAd may return null, leaving the container without children, and then onResume does
        // not show the spacer.
        HouseAdController.pickAd(AdType.Banner)?.showInContainer(houseAdContainer, R.layout.house_ad_setting)

        BannerAdAgent(this, this).load()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_debug -> {
                startActivity(Intent(this, DebugTestActivity::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The top frame is hidden only when both checks pass. If either fails, a new
        // SettingsTopFragment replaces the frame's content on every resume.
        if (isGrantOverlayPermission(false) && isNotificationEnabled()) {
            // remove the top fragment
            settingsFragment.apply {
                if (this != null) {
                    supportFragmentManager.beginTransaction().remove(this)
                }
            }

            findViewById<FrameLayout>(R.id.settings_top_frame).apply {
                visibility = View.GONE
            }
            houseAdContainer.apply {
                if (childCount > 0) {
                    this@SettingsActivity.findViewById<Space>(R.id.house_ad_space).visibility = View.VISIBLE
                }
            }
        } else {
            findViewById<FrameLayout>(R.id.settings_top_frame).apply {
                visibility = View.VISIBLE
            }
            findViewById<Space>(R.id.house_ad_space).apply {
                visibility = View.GONE
            }

            // The new fragment is kept in settingsFragment so the granted branch can refer to it
            // later.
            settingsFragment = SettingsTopFragment().also {
                supportFragmentManager.beginTransaction().replace(R.id.settings_top_frame, it).commit()
            }
        }
    }

    override fun getTag() = "settings"
}

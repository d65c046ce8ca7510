/*
 * Shows the result screen for a saved recording. The video URI from the intent goes into
 * ResultViewModel, which the data-bound layout reads. onCreate also logs a show event, places the
 * tips frame by orientation and paused state, and either shows a native ad now or sets
 * GlanceAdListener to handle one later. Leaving by back or by the toolbar home button logs a close
 * event and may start GlanceRateActivity in a fresh, cleared task.
 */
package com.synerix.android.lib.recorder.ui.glance

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import admob.reward.BaseAd
import admob.consent.NativeAdRenderer
import app.rating.BaseActivity
import app.rating.RatingPrompt
import app.rating.ShownUrlCache
import app.rating.Analytics
import app.event.EventBus
import app.permission.ScreenRecorder
import app.ui.binding.VideoGlanceBinding
import app.recorder.result.GlanceAdListener
import app.recorder.result.ResultViewModel
import com.synerix.android.recorder.base.ad.AdShow
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.xuq.recorder.R

class VideoGlanceActivity : BaseActivity() {
    companion object {
        private const val defaultFlag = 0
    }

    /**
     * Lazy, so the provider is created on first use; the ViewModel outlives configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(ResultViewModel::class.java)
    }

    /**
     * Both exit paths call this before closing; the close event is logged whether or not the
     * rating screen starts.
     */
    private fun showRatePrompt() {
        if (RatingPrompt.shouldShowRating()) {
            startActivity(Intent(this, GlanceRateActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            })
        }
        Analytics.logEvent("r_3_5record_result_close") {
            putString("from", ScreenRecorder.lastTag)
        }
    }

    fun loadNativeAd(ad: BaseAd) {
        ad.setInterceptor(object : NativeAdRenderer {
            // The interceptor only hides the icon view when the ad or its icon is null, and
            // returns false without filling any other view.
            override fun renderNativeAd(nativeAd: UnifiedNativeAd?, adView: UnifiedNativeAdView): Boolean {
                if ((nativeAd?.icon) == null) {
                    adView.iconView.visibility = View.GONE
                }
                return false
            }
        })
        // The ad container must exist in activity_video_glance; the !! throws if it does not.
        ad.showInContainer(
            findViewById<FrameLayout>(R.id.adLayout)!!, R.layout.layout_video_glance_native_ad
        )
    }

    override fun onBackPressed() {
        showRatePrompt()
        // With no other callbacks registered, the dispatcher falls back to the default back
        // action, which finishes the activity.
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<VideoGlanceBinding>(this, R.layout.activity_video_glance)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        setSupportActionBar(findViewById(R.id.toolbar))
        // The toolbar's up arrow reaches onOptionsItemSelected as android.R.id.home.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        Analytics.logEvent("r_3_5record_result_show") {
            putString("from", ScreenRecorder.lastTag)
        }
        //设置提示语的位置
        val currentOrientation = resources.configuration.orientation
        // The orientations differ only when recording is not paused: portrait hides the tips with
        // GONE, while landscape uses INVISIBLE, so the frame keeps its space and is moved by the
        // params below.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (ScreenRecorder.pausedLiveData.value == true) {
                findViewById<FrameLayout>(R.id.tips_fl).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayout>(R.id.tips_fl).visibility = View.GONE
            }

        } else {
            if (ScreenRecorder.pausedLiveData.value == true) {
                findViewById<FrameLayout>(R.id.tips_fl).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayout>(R.id.tips_fl).visibility = View.INVISIBLE
                findViewById<FrameLayout>(R.id.tips_fl).apply {
                    (layoutParams as ConstraintLayout.LayoutParams).run {
                        topMargin = 0
                        bottomMargin = 0
                        // Sets the vertical bias to 0.65 and zeroes both vertical margins.
                        verticalBias = 0.65f
                        // Assigning the params to the view again makes it request a layout with
                        // the changed values.
                        layoutParams = this
                    }
                }
            }
        }

        val adController = AdShow(
            this, // activity或fragmentActivity
            listOf("recording_video_saved"), // 广告位名称
            listOf(1)
        )
        // If nextAd returns an ad, it is shown now; if it returns null, GlanceAdListener is set up
        // instead.
        adController.nextAd()?.let {
            loadNativeAd(it)
        } ?: also {
            adController.setAdListener(GlanceAdListener(this))
        }

        val intent = intent
        // Without a video path the activity closes; the ad setup and the show event above have
        // already run by then.
        if (intent.hasExtra("record_video_path")) {
            val uri = intent.getParcelableExtra<Uri>("record_video_path")!!
            viewModel.uri.set(uri)
            // Marks the result as shown in the shared EventBus; leaving by the home button sets it
            // back to false.
            EventBus.recordingState.value = true
            ShownUrlCache.addVideoUrl(uri.toString())
        } else {
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button clears recordingState before the rating prompt and finish; every other
        // item goes to the default handling.
        return if (item.itemId == android.R.id.home) {
            EventBus.recordingState.value = false
            showRatePrompt()
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }
}

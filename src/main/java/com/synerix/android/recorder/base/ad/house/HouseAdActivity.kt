/*
 * Shows a full-screen house ad image read from a local file path given in the intent, and offers a
 * close action and a landing-page action. onCreate checks both intent extras, inflates the layout
 * and waits for the first global layout pass, so that the image view has a measured width.
 * onGlobalLayout then loads the file with Glide and compares the image's scaled height with the
 * screen height. A picture that is too tall, is not a bitmap-backed drawable or fails to load
 * closes the activity. Otherwise the view is resized to the bitmap's proportions and a show event
 * is logged.
 */
package com.synerix.android.recorder.base.ad.house

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.rating.AppUtils
import app.rating.Analytics
import app.rating.isLoggable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.xuq.recorder.R
import java.io.File

private const val TAG = "HouseAdActivity"

class HouseAdActivity : Activity(), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Evaluated lazily on first access in onCreate; a missing or non-String extra throws
     * IllegalArgumentException instead of finishing quietly, while blank values are handled in
     * onCreate.
     */
    private val landingPage: String by lazy {
        intent.extras?.get("landing_page") as? String
            ?: throw IllegalArgumentException("Couldn't find extra with key \"landing_page\" from type ${String::class.java.canonicalName}")
    }
    /**
     * Used as a file system path through File(uri), not parsed as a URI.
     */
    private val uri: String by lazy {
        intent.extras?.get("uri") as? String
            ?: throw IllegalArgumentException("Couldn't find extra with key \"uri\" from type ${String::class.java.canonicalName}")
    }
    private lateinit var imageView: ImageView

    fun closePage(view: View) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(TAG, "close house ad page")
        }
        finish()
    }

    fun navigateBtnClicked(view: View) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(TAG, "navigate to landing page: $landingPage")
        }
        Analytics.logEvent("r_house_ad_click_interstitial")
        AppUtils.openUrl(this, landingPage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both lazy properties are evaluated here, so a missing extra fails at this point.
        if (landingPage.isBlank() || uri.isBlank()) {
            if (isLoggable(Log.VERBOSE)) {
                Log.v(TAG, "blank urls: $landingPage, $uri")
            }
            finish()
            // Returning before setContentView leaves imageView uninitialized and no layout
            // listener registered.
            return
        }
        setContentView(R.layout.activity_house_ad)
        imageView = findViewById(R.id.houseAdImage)
        // The ratio check in onGlobalLayout needs imageView.width, which is only known after
        // layout.
        imageView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        // Removed first so the image loads once; the layoutParams change below triggers another
        // layout pass.
        imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)

        Glide.with(this).load(File(uri)).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                // A drawable that is not a BitmapDrawable returns silently, leaving the activity
                // open with no image and no show event.
                val bitmap = (resource as? BitmapDrawable)?.bitmap ?: return
                val ratio = bitmap.height.toFloat() / bitmap.width
                val maxHeight = resources.displayMetrics.heightPixels.toFloat() * 0.8f
                // Example: a 1000x2000 bitmap gives ratio 2, so a 1080 px wide view would be 2160
                // px tall; on a 2400 px screen maxHeight is 1920, so the activity finishes.
                if (imageView.width * ratio > maxHeight) {
                    if (isLoggable(Log.VERBOSE)) {
                        Log.v(TAG, "incompatible image ratio ${bitmap.width}, ${bitmap.height}")
                    }
                    finish()
                } else {
                    val layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
                    // The "width:height" ratio lets ConstraintLayout derive the view height from
                    // its width.
                    layoutParams.dimensionRatio = "${bitmap.width}:${bitmap.height}"
                    imageView.layoutParams = layoutParams
                    imageView.setImageBitmap(bitmap)


                    Analytics.logEvent("r_house_ad_show_interstitial")
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                if (isLoggable(Log.VERBOSE)) {
                    Log.v(TAG, "fail to load image from file")
                }
                finish()
            }
        })
    }
}

/*
 * Shows a just-taken snapshot in a small window for a short time, then closes. onCreate sizes the
 * window to a fraction of the screen width and passes the launch intent to processIntent.
 * onNewIntent calls processIntent as well, so a new snapshot replaces the one on screen in the
 * same activity. processIntent loads the image with Glide, records its URI in ShownUrlCache, sets
 * EventBus.pendingState and schedules finish after 1300 ms. finish posts a PermissionAction.Add
 * event before closing with a fade.
 */
package com.synerix.android.lib.recorder.ui.glance

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.rating.ShownUrlCache
import app.event.EventBus
import app.event.PermissionAction
import app.ui.events.ContentEvent
import app.recorder.util.screenHeight
import app.recorder.util.screenWidth
import app.recorder.util.scaleByFloat
import com.bumptech.glide.Glide
import com.xuq.recorder.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SnapshotGlanceActivity : AppCompatActivity() {
    /**
     * Used for the window width and for both Glide override dimensions; its square is the
     * thumbnail size multiplier.
     */
    private val widthRatio = 0.62f

    fun processIntent(intent: Intent) {
        if (intent.hasExtra("snapshot_path")) {
            EventBus.pendingState.value = true
            // The extra must be a Uri; any other Parcelable makes this cast throw.
            val uri = intent.getParcelableExtra<Parcelable>("snapshot_path") as Uri
            val requestBuilder =
                Glide.with(this)
                    .load(uri)
                    .override(
                        scaleByFloat(screenWidth, widthRatio),
                        scaleByFloat(screenHeight, widthRatio)
                    )
                    .fitCenter()
            // The thumbnail multiplier is 0.62 × 0.62 ≈ 0.38 of the override size, so a smaller
            // image shows first while the full one loads.
            requestBuilder
                .thumbnail(widthRatio * widthRatio)
                .into(findViewById<ImageView>(R.id.ivSnapshot))
            ShownUrlCache.addPicUrl(uri.toString())
            // Each call schedules its own finish, so a newer intent does not delay the close set
            // by an earlier one.
            GlobalScope.launch {
                delay(1300)
                runOnUiThread {
                    finish()
                }
            }
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_snapshot_glance)
        window.run {
            // Assigning attributes back makes the window apply the new size; only the width is
            // fixed, and the height wraps the content.
            attributes = attributes.apply {
                width = scaleByFloat(this@SnapshotGlanceActivity.screenWidth, widthRatio)
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
        processIntent(intent)
    }

    override fun finish() {
        EventBus.permissionEvents.postValue(ContentEvent(PermissionAction.Add))
        super.finish()
        // This comes after super.finish, so the fade-out replaces the default exit animation.
        overridePendingTransition(0, R.anim.glance_fade_out)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        intent?.let {
            processIntent(it)
        }
    }
}

/*
 * Shows RatingPrompt's dialog with the "video_tag" tag when created. RatingPrompt keeps the dialog
 * in its shared holder; this activity shows it again on a configuration change and dismisses it
 * and clears the holder on destroy.
 */
package com.synerix.android.lib.recorder.ui.glance

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.rating.RatingPrompt

/**
 * 承载评分dialog的activity
 */
class GlanceRateActivity : AppCompatActivity() {

    /**
     * Back presses do nothing while this activity is in front.
     */
    override fun onBackPressed() {}

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val dialog: Dialog? = RatingPrompt.dialogHolder.value
        // Android calls this only when the activity handles the change itself, so dismissing and
        // showing again lays the dialog out for the new configuration.
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
            dialog.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RatingPrompt.showRatingDialog(this, "video_tag", true)
    }

    override fun onDestroy() {
        RatingPrompt.dialogHolder.value?.run {
            // The dialog is dismissed only while its window is attached and it is showing; the
            // holder is cleared in every case.
            val attachedToWindow = window?.decorView?.isAttachedToWindow ?: false
            if (attachedToWindow && isShowing) {
                dismiss()
            }
            RatingPrompt.dialogHolder.value = null
        }
        super.onDestroy()
    }
}

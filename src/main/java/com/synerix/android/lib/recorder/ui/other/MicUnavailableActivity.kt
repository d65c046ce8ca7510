/*
 * Shows a screen when the microphone cannot be used, in one of two modes chosen by the boolean
 * intent extra "extra_mic_interrupted", which defaults to the start mode when absent.
 * updateMicState sets the views for the current mode when the activity is created and again on
 * each new intent. recorderWithoutAudio reads the same extra to choose between just closing and
 * starting a recording.
 */
package com.synerix.android.lib.recorder.ui.other

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.permission.ScreenRecorder
import app.rating.Analytics
import app.recorder.util.RecordActionWrapper
import com.kproduce.roundcorners.RoundTextView
import com.xuq.recorder.R

class MicUnavailableActivity : AppCompatActivity() {

    /**
     * Each branch logs its own analytics event and sets the same three views, so a call fully
     * replaces what the previous mode showed.
     */
    private fun updateMicState() {
        if (intent.getBooleanExtra("extra_mic_interrupted", false)) {
            Analytics.logEvent("r_3_3record_micgrabbed_mid")
            findViewById<TextView>(R.id.not_allow_tv).visibility = View.GONE
            findViewById<RoundTextView>(R.id.enhance_rtv).text =
                resources.getText(R.string.vidma_mic_ok)
            findViewById<TextView>(R.id.tvGrantPermissionDesc).text =
                resources.getText(R.string.vidma_mic_interrupted_tip)
        } else {
            Analytics.logEvent("r_3_3record_micgrabbed_start")
            findViewById<TextView>(R.id.not_allow_tv).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.enhance_rtv).text =
                resources.getText(R.string.vidma_mic_continue)
            findViewById<TextView>(R.id.tvGrantPermissionDesc).text =
                resources.getText(R.string.vidma_mic_tip)
        }
    }

    fun cancelMicActivity(view: View) {
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come before updateMicState, which reads the extra from intent; in the
        // other order the screen would keep the old mode.
        setIntent(intent)
        updateMicState()
    }

    fun recorderWithoutAudio(view: View) {
        // When interrupted, the button only closes the screen; otherwise it marks recording active
        // and starts the start action with a countdown, passing on "extra_data", which may be
        // null.
        if (intent.getBooleanExtra("extra_mic_interrupted", false)) {
            finish()
        } else {
            ScreenRecorder.recordingLiveData.value = true
            RecordActionWrapper.performActionWithCountdown(
                this,
                "com.synerix.android.screenrecord.action.START",
                intent?.getParcelableExtra("extra_data")
            )
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ViewDataBinding>(
            this,
            R.layout.activity_mic_unavailable
        )
        updateMicState()
    }
}

/*
 * Shows a recording-error screen from its layout with two exits: one closes the screen, the other
 * opens feedback with argument 1 and then closes it.
 */
package com.synerix.android.lib.recorder.ui.other

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.rating.openFeedback
import com.xuq.recorder.R

class RecorderErrorActivity : AppCompatActivity() {

    fun cancelUnexpectedActivity(view: View) {
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ViewDataBinding>(
            this,
            R.layout.activity_recorder_error
        )
    }

    fun sendFeedback(view: View) {
        // Feedback is opened before finish, so this activity is still the caller when openFeedback
        // receives it.
        openFeedback(this, 1)
        finish()
    }
}

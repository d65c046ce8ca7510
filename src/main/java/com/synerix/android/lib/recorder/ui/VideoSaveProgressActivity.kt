/*
 * Shows a save-progress screen: showProgress runs MockProgressJob in a background coroutine, and
 * the activity watches the shared progress LiveData through a ProgressObserver bound to its
 * lifecycle.
 */
package com.synerix.android.lib.recorder.ui

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.rating.BaseActivity
import app.recorder.progress.MockProgressJob
import app.recorder.progress.ProgressObserver
import com.xuq.recorder.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class VideoSaveProgressActivity : BaseActivity() {
    /**
     * Companion values live for the whole process, so every instance of the activity and every
     * caller share them.
     */
    companion object {
        val saveInProgress = AtomicBoolean(false)
        val progress = MutableLiveData(0)

        /**
         * Returns at once; the job runs in GlobalScope, so closing the activity does not cancel
         * it.
         */
        fun showProgress(to: Int, frameRate: Int = 80, delay: Long = 400) {
            GlobalScope.launch {
                MockProgressJob(delay, to, frameRate).mockProgress()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A tap outside the window does not close this activity.
        setFinishOnTouchOutside(false)
        setContentView(R.layout.activity_video_save_progress)
        // The observer stops when the activity is destroyed, and it receives the current value (0
        // at first) once the activity starts.
        progress.observe(this, ProgressObserver(this))
    }
}

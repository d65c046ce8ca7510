/*
 * When run, shows a short thank-you toast on the feedback activity and then finishes that
 * activity.
 */
package app.feedback

import android.widget.Toast
import com.synerix.android.lib.feedback.FeedbackActivity
import com.xuq.recorder.R

class FeedbackThanksRunnable(private val activity: FeedbackActivity) : Runnable {
    override fun run() {
        Toast.makeText(activity, R.string.thanks_for_feedback, Toast.LENGTH_SHORT).show()
        activity.finish()
    }
}

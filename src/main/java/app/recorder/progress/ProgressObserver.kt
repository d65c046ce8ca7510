/*
 * Mirrors an integer save progress on the activity's progress bar and percentage text, then
 * finishes the activity at 100.
 */
package app.recorder.progress

import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import com.synerix.android.lib.recorder.ui.VideoSaveProgressActivity
import com.xuq.recorder.R
import android.widget.TextView

class ProgressObserver(private val mActivity: VideoSaveProgressActivity) :
    Observer<Int> {
    override fun onChanged(t: Int?) {
        // A null value throws here; values above 100 are clamped, so 120 shows "100%" and finishes
        // the activity.
        val value = if (t!! >= 100) 100 else t
        val progressBar = mActivity.findViewById<ContentLoadingProgressBar>(R.id.clpbSaveProgress)
        progressBar.progress = value
        val textView = mActivity.findViewById<TextView>(R.id.tvProgress)
        textView.text = "$value%"

        if (value == 100) {
            mActivity.finish()
        }
    }
}

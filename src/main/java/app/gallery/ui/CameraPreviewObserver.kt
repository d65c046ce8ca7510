/*
 * Keeps the icons of two floating buttons, the camera preview button and its recording-screen
 * counterpart, in step with the observed FenvoDorState status, so both buttons get the same off or
 * on image.
 */
package app.gallery.ui

import androidx.lifecycle.Observer
import app.fenvodor.FenvoDorState
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.xuq.recorder.R

internal class CameraPreviewObserver(
    private val activity: MainActivity
) : Observer<FenvoDorState.Status> {
    override fun onChanged(status: FenvoDorState.Status?) {
        // IDLE and STOP share the off icon, and only START selects the on icon; a null status or
        // any other status leaves both icons as they were.
        if (status == FenvoDorState.Status.IDLE || status == FenvoDorState.Status.STOP) {
            activity.findViewById<FloatingActionButton>(R.id.camera_preview)
                .setImageResource(R.drawable.home_ic_fenvodor_off)
            activity.findViewById<FloatingActionButton>(R.id.recording_camera_preview)
                .setImageResource(R.drawable.home_ic_fenvodor_off)
        } else if (status == FenvoDorState.Status.START) {
            activity.findViewById<FloatingActionButton>(R.id.camera_preview)
                .setImageResource(R.drawable.home_ic_fenvodor_on)
            activity.findViewById<FloatingActionButton>(R.id.recording_camera_preview)
                .setImageResource(R.drawable.home_ic_fenvodor_on)
        }
    }
}

/*
 * Logs each pause, resume and stop of a VirtualDisplay under RecorderEngine.TAG after the platform
 * callback runs, and RecorderEngine passes its instance into createVirtualDisplay.
 */
package app.recorder.callback

import android.hardware.display.VirtualDisplay
import app.logging.TagLog

class DisplayCallback : VirtualDisplay.Callback() {
    override fun onPaused() {
        super.onPaused()
        TagLog.logTagged(RecorderEngine.TAG, "VirtualDisplay.Callback -> onPaused")
    }

    override fun onResumed() {
        super.onResumed()
        TagLog.logTagged(RecorderEngine.TAG, "VirtualDisplay.Callback -> onResumed")
    }

    override fun onStopped() {
        super.onStopped()
        TagLog.logTagged(RecorderEngine.TAG, "VirtualDisplay.Callback -> onStopped")
    }
}

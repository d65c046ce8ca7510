/*
 * Adds the last tag and the orientation of the computed video size, taken from the current config
 * or a default one. It reports landscape only when width exceeds height, so a square size reports
 * portrait.
 */
package app.recorder.callback

import android.os.Bundle
import app.permission.ScreenRecorder
import app.recorder.config.DefaultRecordConfig
import app.recorder.config.VideoSizeCalculator

class OrientationReport(val owner: RecorderAgent) : Function1<Bundle, Unit> {
    override fun invoke(bundle: Bundle) {
        bundle.putString("from", ScreenRecorder.lastTag)
        val isLandscape = with(VideoSizeCalculator.computeVideoSize(
            owner.context!!,
            ScreenRecorder.currConfig.value ?: DefaultRecordConfig()
        )) { first > second }
        bundle.putString("orientation", if (isLandscape) "landscape" else "portrait")
    }
}

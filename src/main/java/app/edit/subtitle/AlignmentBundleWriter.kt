package app.edit.subtitle

import android.os.Bundle
import app.subtitle.SubtitleModel

/**
 * Puts the subtitle alignment into the bundle under "type"; CENTER is written as "middle".
 */
class AlignmentBundleWriter(private val style: SubtitleModel) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        when (style.gravity) {
            SubtitleModel.Gravity.LEFT -> {
                bundle.putString("type", "left")
            }
            SubtitleModel.Gravity.CENTER -> {
                bundle.putString("type", "middle")
            }
            SubtitleModel.Gravity.RIGHT -> {
                bundle.putString("type", "right")
            }
        }
    }
}

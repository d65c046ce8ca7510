/*
 * Writes the subtitle's horizontal alignment into a Bundle under the key "type", turning the
 * style's gravity into a "left", "middle" or "right" label.
 */
package app.edit.subtitle

import android.os.Bundle
import app.subtitle.SubtitleModel
import app.subtitle.Gravity

class AlignmentBundleWriter(private val style: SubtitleModel) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        when (style.gravity) {
            Gravity.START -> {
                bundle.putString("type", "left")
            }
            Gravity.CENTER -> {
                bundle.putString("type", "middle")
            }
            Gravity.END -> {
                bundle.putString("type", "right")
            }
        }
    }
}

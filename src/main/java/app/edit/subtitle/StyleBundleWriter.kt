/*
 * Puts into a Bundle only the style values that differ from the fragment's original model: the
 * colour string and the opacity as a percentage.
 */
package app.edit.subtitle

import android.os.Bundle
import android.text.TextUtils
import app.subtitle.SubtitleModel
import kotlin.math.roundToInt

class StyleBundleWriter(
    private val style: SubtitleModel,
    private val fragment: SubtitleStyleFragment
) :
    (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        val styleColor = style.color
        // TextUtils.equals treats two nulls as equal, so with no original model the colour is
        // written unless it is null too.
        if (!TextUtils.equals(styleColor, fragment.originalModel?.color)) {
            bundle.putString("color", style.color)
        }
        val styleAlpha = style.alpha
        val model = fragment.originalModel
        if (model == null || styleAlpha != model.alpha) {
            // Alpha is shown as a rounded percent; e.g. 0.456 becomes 45.6, which is written as
            // "46%".
            bundle.putString("opacity", "${(style.alpha * 100).roundToInt()}%")
        }
    }
}

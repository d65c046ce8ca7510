/*
 * Adds each retrieved typeface to the view model's typefaces list, ignoring null results and
 * typefaces already in the list.
 */
package app.subtitle

import android.graphics.Typeface
import androidx.core.provider.FontsContractCompat

class TypefaceLoadCallback(private val model: SubtitleViewModel) : FontsContractCompat.FontRequestCallback() {
    override fun onTypefaceRetrieved(typeface: Typeface?) {
        if (typeface != null && !model.typefaces.contains(typeface)) {
            model.typefaces.add(typeface)
        }
    }
}

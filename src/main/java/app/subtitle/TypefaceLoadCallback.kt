package app.subtitle

import android.graphics.Typeface
import f0.k.g.f.d

class TypefaceLoadCallback(private val model: SubtitleViewModel) : d() {
    /**
     * Skips null and already-listed typefaces, so repeated loads of one font add it once.
     */
    override fun a(typeface: Typeface?) {
        if (typeface != null && !model.typefaces.contains(typeface)) {
            model.typefaces.add(typeface)
        }
    }
}

/*
 * Editing state held in an AndroidX ViewModel so it outlives configuration changes. It keeps two
 * subtitle lists, the selected index, two flags, and the typefaces loaded so far.
 */
package app.subtitle

import android.graphics.Typeface
import androidx.lifecycle.ViewModel

class SubtitleViewModel : ViewModel() {

    @JvmField val subtitles = mutableListOf<SubtitleModel>()

    @JvmField val backupSubtitles = mutableListOf<SubtitleModel>()

    var selectedIndex = 0

    @JvmField var isVisible = false

    @JvmField var hasFonts = false

    val typefaces = mutableListOf<Typeface>()

    companion object {
        // Each entry is a font query, either a bare family name or name, weight and italic pairs
        // joined by &.
        val defaultFonts = listOf(
                "name=Amatic SC&weight=700",
                "name=Caveat&weight=700",
                "Pacifico",
                "name=Philosopher&weight=700",
                "Prata",
                "Poiret One",
                "name=Nunito&weight=700&italic=1"
        )
    }
}

/*
 * Mutable pair of a nullable sticker and subtitle view. Equality covers both fields, and toString
 * prints them under the labels sticker and subtitleItemView.
 */
package app.editor.toolbar

import app.editor.subtitle.drag.SubtitleView
import app.editor.subtitle.drag.Sticker
import app.util.Utils

data class StickerSubtitleWrapper(
    var sticker: Sticker? = null,
    var subtitleView: SubtitleView? = null
) {
    override fun toString(): String {
        return Utils.newBuilderWith("WrapStickSubTitleItemView(sticker=")
            .append(sticker)
            .append(", subtitleItemView=")
            .append(subtitleView)
            .append(")").toString()
    }
}

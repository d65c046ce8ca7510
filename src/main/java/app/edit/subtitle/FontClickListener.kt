/*
 * Click handler for one typeface entry. It sets the shared subtitle style's typeface and publishes
 * the changed style to the editor view model as a DOING_MODIFY edit. Then it tells the adapter's
 * selection callback.
 */
package app.edit.subtitle

import android.graphics.Typeface
import android.view.View
import app.editor.toolbar.EditState
import app.subtitle.SubtitleModel

class FontClickListener(
    private val style: SubtitleModel, private val typefaceAdapter: SubtitleStyleFragment.TypefaceAdapter,
    viewHolder: SubtitleStyleFragment.TypefaceViewHolder, private val fontType : Typeface
) : View.OnClickListener {
    override fun onClick(v: View?) {
        style.typeface = fontType
        // This is sent before the callback, so the state it carries already holds the new
        // typeface.
        typefaceAdapter.fragment.editorViewModel.editStateData.setValue(EditState.DOING_MODIFY to style)
        typefaceAdapter.selectionCallback.onTypefaceSelected()
    }
}

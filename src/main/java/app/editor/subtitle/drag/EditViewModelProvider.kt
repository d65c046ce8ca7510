/*
 * Fetches the EditViewModel from the view's context on each call; a context that isn't a
 * ViewModelStoreOwner makes the cast throw.
 */
package app.editor.subtitle.drag

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.editor.clip.EditViewModel

class EditViewModelProvider(private val timeline: SubtitleView) : () -> EditViewModel {
    override fun invoke(): EditViewModel =
        ViewModelProvider(timeline.context as ViewModelStoreOwner).get(EditViewModel::class.java)
}

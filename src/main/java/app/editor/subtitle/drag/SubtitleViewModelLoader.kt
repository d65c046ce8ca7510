/*
 * Lazily supplies the SubtitleViewModel scoped to the view's context, which must be a
 * ViewModelStoreOwner, so views sharing that owner share one instance.
 */
package app.editor.subtitle.drag

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.subtitle.SubtitleViewModel

class SubtitleViewModelLoader(private val subtitleView: SubtitleView) :
        () -> SubtitleViewModel {
    override fun invoke(): SubtitleViewModel {
        return ViewModelProvider(subtitleView.context as ViewModelStoreOwner)
            .get(SubtitleViewModel::class.java)
    }
}

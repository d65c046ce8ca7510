/*
 * On click, seeks playback to the subtitle's start handle, then asks an EditActivity context to
 * open the subtitle editor for that model.
 */
package app.editor.subtitle.drag

import android.view.View
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity

class SubtitleClickListener(private val subtitleView: SubtitleView) :
        View.OnClickListener {
    override fun onClick(it: View?) {
        subtitleView.seekToStartRef()
        (subtitleView.context as? EditActivity)?.showSubtitleEditor(
            subtitleView.subtitleModel,
            "modify_from_style"
        )
    }
}

/*
 * A long press on the subtitle text sets the view's flag and consumes the event.
 */
package app.editor.subtitle.drag

import android.view.View

class SubtitleLongClickListener(private val subtitleView: SubtitleView) :
        View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        subtitleView.isLongPressed = true
        return true
    }
}

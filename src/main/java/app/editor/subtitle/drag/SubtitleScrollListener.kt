/*
 * Mirrors the video list's horizontal scroll onto the subtitle view; vertical scroll is ignored.
 */
package app.editor.subtitle.drag

import androidx.recyclerview.widget.RecyclerView

class SubtitleScrollListener(val subtitleView: SubtitleView) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        subtitleView.scrollBy(dx, 0)
    }
}

/*
 * Reads the subtitle view's is_right_to_left boolean resource on each call.
 */
package app.editor.subtitle.drag

import com.xuq.recorder.R

class RtlFlagProvider(private val timeline: SubtitleView) : () -> Boolean {
    override fun invoke(): Boolean = timeline.resources.getBoolean(R.bool.is_right_to_left)
}

/*
 * Returns the subtitle view's current display density on each call.
 */
package app.editor.subtitle.drag

class DensityProvider(private val timeline: SubtitleView) : () -> Float {
    override fun invoke(): Float = timeline.context.resources.displayMetrics.density
}

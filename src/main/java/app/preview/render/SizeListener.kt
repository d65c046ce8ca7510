/*
 * Receives the preview size that PreviewRenderer computes on the GL thread.
 */
package app.preview.render

interface SizeListener {
    fun onSizeChanged(width: Int, height: Int)
}

package app.render

/** Draws frames into the GL context a [Renderer] makes current. */
interface FrameSource {
    fun prepare()
    fun resize(width: Int, height: Int)
    fun nextFrame(): Frame?
    fun release()
}

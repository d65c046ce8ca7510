package app.gl.render

import android.content.Context
import android.opengl.Matrix

/** Turns the frame by a multiple of 90 degrees; a quarter turn swaps width and height. */
class SnapshotFilter(context: Context?) : TextureFilter(context) {
    /**
     * Set from any thread; read by both outputSize and onDraw.
     */
    @Volatile
    private var degrees = 0

    fun rotate(degrees: Int) {
        this.degrees = degrees
    }

    /** The editor's extra turn of the video, in degrees. */
    fun setExtraOffset(offset: Int) = rotate(offset)

    /**
     * 1280x720 at 90 or 270 gives 720x1280; -90 also swaps, since -90 % 180 is -90.
     */
    override fun outputSize(width: Int, height: Int) =
        if (degrees % 180 != 0) height to width else width to height

    override fun onDraw(texture: Int, width: Int, height: Int) {
        Matrix.setRotateM(posMatrix, 0, degrees.toFloat(), 0f, 0f, 1f)
        draw(texture)
    }
}

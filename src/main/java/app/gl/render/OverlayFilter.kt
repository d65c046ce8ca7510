/*
 * Crops the incoming texture to cropRect and renders only that part, at the crop's pixel size.
 */
package app.gl.render

import android.content.Context
import android.graphics.RectF
import android.opengl.Matrix

/** Cuts [cropRect] (fractions of the frame, top-left origin) out of the frame. */
class OverlayFilter(context: Context?) : TextureFilter(context) {
    @Volatile
    var cropRect = RectF(0f, 0f, 1f, 1f)

    override fun outputSize(width: Int, height: Int) =
        (width * cropRect.width()).toInt() to (height * cropRect.height()).toInt()

    override fun onDraw(texture: Int, width: Int, height: Int) {
        val rect = cropRect
        Matrix.setIdentityM(texMatrix, 0)
        // Texture t runs bottom-up, so the crop's bottom edge sits at 1 - bottom. For top 0.25 and
        // bottom 0.5, t spans 0.5 to 0.75.
        Matrix.translateM(texMatrix, 0, rect.left, 1f - rect.bottom, 0f)
        Matrix.scaleM(texMatrix, 0, rect.width(), rect.height(), 1f)
        draw(texture)
    }
}

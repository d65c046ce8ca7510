package app.editor.subtitle.drag

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF

/** An item drawn on a StickerView: dstRect is its box, matrix places it on the view. */
abstract class Sticker {
    val matrix = Matrix()
    val dstRect = Rect()

    abstract fun draw(canvas: Canvas)

    /**
     * dstRect is mapped through matrix, so a rotated sticker gives its axis-aligned enclosing box.
     */
    fun getBoundRect(): RectF = RectF(dstRect).also { matrix.mapRect(it) }
}

/*
 * Turns a view 180 degrees about its vertical axis: initialize sets the pivot, a 500 ms duration
 * and a decelerating curve, and applyTransformation writes each frame's camera rotation into the
 * transformation matrix.
 */
package app.camera.flip

import android.graphics.Camera
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation

internal class FlipAnimation : Animation() {
    val camera = Camera()
    var pivotX: Float = 0F
    var pivotY: Float = 0F

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        pivotX = (width / 2).toFloat()
        pivotY = pivotX
        duration = 500
        interpolator = DecelerateInterpolator()
    }


    public override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val matrix = t.matrix
        camera.save()
        camera.rotateY(180 * interpolatedTime)
        camera.getMatrix(matrix)
        // Translating by the pivot before and after the camera matrix makes the view turn about
        // that point; at time 0.5 the angle is 90 degrees.
        matrix.preTranslate(-pivotX, -pivotY)
        matrix.postTranslate(pivotX, pivotY)
        camera.restore()
    }
}

/*
 * Runs the optional callback when an animation ends and ignores its start and repeat events.
 */
package app.floatwindow.drag

import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

class CallbackEndListener(scaleAnim: ScaleAnimation, translateAnim: TranslateAnimation, private val callback: (() -> Unit)?) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation?) {
        callback?.invoke()
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationStart(animation: Animation?) {
    }

}

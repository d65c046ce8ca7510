/*
 * Image view that plays a spinning loading animation while visible and stops it when hidden,
 * driven entirely by setVisibility.
 */
package com.synerix.android.lib.media.editor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import com.xuq.recorder.R
import androidx.appcompat.widget.AppCompatImageView

class VidmaLoadingView(context: Context, attributes: AttributeSet) : AppCompatImageView(context, attributes) {
    private val loadingAnimation: Animation =
        AnimationUtils.loadAnimation(context, R.anim.loading_animation)

    /**
     * The interpolator is forced to linear for a steady speed. The animation starts only if it
     * never started or has already ended, so repeated VISIBLE calls don't restart it. Super runs
     * after the animation is handled.
     */
    override fun setVisibility(visibility: Int) {
        if (loadingAnimation.interpolator == null
            || (loadingAnimation.interpolator !is LinearInterpolator)
        ) {
            loadingAnimation.interpolator = LinearInterpolator()
        }
        when {
            visibility == View.VISIBLE && (!loadingAnimation.hasStarted() || loadingAnimation.hasEnded())
            -> {
                this.startAnimation(loadingAnimation)
            }
            visibility != View.VISIBLE -> this.clearAnimation()
            else -> {
                // ignored.
            }
        }
        super.setVisibility(visibility)
    }
}

/*
 * ImageView that passes the view's animation start and end callbacks to one optional listener
 * after the base handling.
 */
package com.synerix.android.lib.fenvodor.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class RotateImageView(context: Context, attrs: AttributeSet) : ImageView(context, attrs) {

    /**
     * Only one listener is kept, so setting another replaces it; with none set, only the base
     * behavior runs.
     */
    private var listener: OnAnimationListener? = null

    override fun onAnimationEnd() {
        super.onAnimationEnd()
        listener?.onEnd()
    }

    override fun onAnimationStart() {
        super.onAnimationStart()
        listener?.onStart()
    }

    fun setOnAnimationListener(animation: OnAnimationListener) {
        this.listener = animation
    }

    interface OnAnimationListener {
        fun onEnd()
        fun onStart()
    }

}

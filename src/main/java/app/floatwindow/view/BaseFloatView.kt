package app.floatwindow.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.floatwindow.contract.TorteMex

/**
 * Content of a floating window (added to the WindowManager by RecorderImpl): inflates layoutId and
 * reports clicks on its clickable views by id.
 */
@SuppressLint("ViewConstructor")
open class BaseFloatView(context: Context, layoutId: Int, val torteMex: TorteMex) : FrameLayout(context) {
    private var onBtnClicked: ((Int) -> Unit)? = null

    /** While true, touches stop here (during show and hide animations). */
    var interceptViewTouch = false

    val view: View get() = this

    init {
        // Inflates into this frame, then wires the whole tree. setupViewListener runs from init,
        // before a subclass's own properties are set.
        inflate(context, layoutId, this)
        setupViews(this)
    }

    private fun setupViews(v: View) {
        setupViewListener(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) setupViews(v.getChildAt(i))
    }

    open fun setupViewListener(v: View) {
        // Only clickable views that have an id are wired, and the frame itself is skipped. Views
        // added later are never wired.
        if (v !== this && v.id != NO_ID && v.isClickable) {
            // onBtnClicked is read at click time, so a listener set after construction still takes
            // effect.
            v.setOnClickListener { onBtnClicked?.invoke(it.id) }
        }
    }

    fun setOnBtnClickedListener(listener: ((Int) -> Unit)?) {
        onBtnClicked = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean =
        interceptViewTouch || super.onInterceptTouchEvent(ev)
}

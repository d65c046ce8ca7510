package app.feedback

import app.floatwindow.contract.DragCallback

/** A floating view that reports drags of its handle. */
interface FloatActionSource {
    fun setOnTouchMotionListener(touchCallback: DragCallback?)
}

package app.floatwindow.contract

/** A runnable the windows post on their handler after delay ms. */
abstract class DelayedAction(val delay: Long) : Runnable

/** Packs the idle bubble against the edge. */
class HideDelayAction(private val win: TorteMex.CollapsedWin, delay: Long) : DelayedAction(delay) {
    override fun run() = win.minimize()
}

/** Collapses the expanded panel left alone. */
class ExpandDelayAction(private val win: TorteMex.ExpandedWin, delay: Long) : DelayedAction(delay) {
    override fun run() = win.collapse()
}

/** Brings the packed recording bubble's arrow back into view. */
class BlinkAction(delay: Long) : DelayedAction(delay) {
    /**
     * Does nothing unless the recording window's view implements ChronometerControl.
     */
    override fun run() {
        (TorteMex.RecordingWin.floatView as? ChronometerControl)?.refreshIcons()
    }
}

/** Moves the delete target window with its slide. */
object PopupShowAction : (Float) -> Unit {
    override fun invoke(y: Float) {
        // The fractional slide position is truncated to whole pixels.
        TorteMex.PopupWin.controller.positionY = y.toInt()
    }
}

/** Removes the delete target once it slid off screen. */
object PopupHideAction : () -> Unit {
    override fun invoke() = TorteMex.PopupWin.controller.hide()
}

/** The bubble is back at full size after a rotation. */
object CollapseEndAction : () -> Unit {
    /**
     * Acts only when the current window is the collapsed one; otherwise the end of the animation
     * is ignored.
     */
    override fun invoke() {
        (TorteMex.curr as? TorteMex.CollapsedWin)?.setUnpacked()
    }
}

package app.camera.flip

import android.content.res.Resources

/** Moves the face camera window, reset to the top after a rotation, below the status bar. */
class StatusBarPositionUpdater(private val window: FenvoDorFloatWindow) : Runnable {
    override fun run() {
        val res = Resources.getSystem()
        // The status bar height is looked up by name in the system resources; 0 means there is no
        // such dimen.
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // Also skipped while the window is not attached, since updateViewLayout would throw.
        if (id == 0 || window.containerView.parent == null) return
        window.windowStyle.params.y = res.getDimensionPixelSize(id)
        window.windowManager.updateViewLayout(window.containerView, window.windowStyle.params)
    }
}

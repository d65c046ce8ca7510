/*
 * Reacts to rotation events. For any value other than -1, a float window that is showing is moved
 * to its left margin at the top and its layout is updated, and a StatusBarPositionUpdater is
 * posted to its container. The camera preview is then restarted.
 */
package app.fenvodor

import app.camera.flip.StatusBarPositionUpdater
import app.ui.events.ContentEvent
import androidx.lifecycle.Observer

class CameraStateObserver(private val manager: FenvoDorManager) : Observer<ContentEvent<Int>> {
    override fun onChanged(contentEvent: ContentEvent<Int>) {
        // -1 is the value FenvoDorState seeds rotationState with, so the first value a new
        // observer receives is ignored.
        if (contentEvent.content != -1) {
            val manager = manager
            val floatWindow = manager.floatWindow
            // Only a window that is shown is moved.
            if (floatWindow != null && floatWindow.isShowing) {
                val windowParams = floatWindow.windowStyle.params
                windowParams.x = floatWindow.windowMargin
                windowParams.y = 0
                floatWindow.windowManager.updateViewLayout(
                    floatWindow.containerView, windowParams
                )
                floatWindow.containerView.post(
                    StatusBarPositionUpdater(floatWindow)
                )
            }
            manager.startPreview()
        }
    }
}

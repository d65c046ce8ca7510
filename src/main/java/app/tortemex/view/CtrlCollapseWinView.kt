/*
 * Collapsed control icon built on DragFloatView with the TorteMex.CtrlCollapsedWin contract. When
 * the view is tagged "alpha" before it is attached, it fades in from fully transparent and blocks
 * touches until the fade ends.
 */
package app.tortemex.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.floatwindow.contract.TorteMex
import app.floatwindow.drag.ViewAnimator
import app.permission.floatWindowTag
import com.xuq.recorder.R

class CtrlCollapseWinView(context: Context) : DragFloatView(
    context, R.layout.ctrl_collapse_win_view, TorteMex.CtrlCollapsedWin
) {
    companion object {
        val TAG = floatWindowTag("CtrlCollapseWinView")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The "alpha" tag is a one-shot flag: touches stay intercepted for the 200 ms fade, and
        // clearing the tag afterwards stops a later re-attach from fading again.
        if (tag == "alpha") {
            alpha = 0f
            interceptViewTouch = true
            ViewAnimator.fadeIn(this, 1f, duration = 200L) {
                interceptViewTouch = false
            }
            tag = null
        }
    }

    /**
     * The portal ImageView is the view that dismiss and visibility animations run on.
     */
    override fun getDragView(): View {
        return findViewById<ImageView>(R.id.ibtFwPortal)
    }
}

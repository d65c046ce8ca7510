package app.floatwindow.view

import android.content.Context
import android.view.WindowManager
import app.floatwindow.contract.TorteMex

/** Adds, moves and removes a TorteMex's view on the WindowManager, at its winStyle params. */
class RecorderImpl(private val win: TorteMex) {
    private val windowManager = win.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val params get() = win.winStyle.params

    var isShown = false
        private set

    val positionX: Int get() = params.x
    var positionY: Int
        get() = params.y
        set(value) {
            params.y = value
            updateParams()
        }

    /** Adds the view, or updates it when already added; params, if given, are copied first. */
    fun show(params: WindowManager.LayoutParams?) {
        // copyFrom writes into the shared winStyle params, so windows sharing them see the change
        // too.
        if (params != null) this.params.copyFrom(params)
        val view = win.floatView ?: return
        if (isShown) {
            updateParams()
        } else {
            // addView throws for a view that is already added, which is why isShown is checked.
            windowManager.addView(view, this.params)
            isShown = true
        }
    }

    fun hide() {
        if (!isShown) return
        isShown = false
        // removeViewImmediate removes the view synchronously, so it can be added again right away.
        win.floatView?.let { windowManager.removeViewImmediate(it) }
    }

    fun dismiss() = hide()

    fun moveTo(x: Int, y: Int) {
        params.x = x
        params.y = y
        updateParams()
    }

    fun updateParams() {
        // Before show, changes stay in params and take effect at the next addView.
        if (isShown) windowManager.updateViewLayout(win.floatView, params)
    }
}

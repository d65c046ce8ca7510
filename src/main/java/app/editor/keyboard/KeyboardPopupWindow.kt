/*
 * Measures the soft keyboard's height with a zero-width, full-height popup window and reports each
 * measurement to a listener. The init block inflates the popup content, asks for input-method
 * resizing, and registers a global-layout listener on the popup view. On every layout pass, that
 * listener subtracts the bottom of the visible frame from the display height. It stores the result
 * for the current orientation and passes it to notifyKeyboardChanged. parentView holds the
 * activity's content view.
 */
package app.editor.keyboard

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import com.xuq.recorder.R

class KeyboardPopupWindow(val activity: Activity) : PopupWindow(activity) {

    /**
     * Last nonzero height measured in portrait. It is zero until one is seen and is not reset when
     * the keyboard hides.
     */
    var portraitKeyboardHeight: Int = 0
    var landscapeKeyboardHeight: Int = 0
    val parentView: View
    val popupView: View
    var listener: KeyboardListener? = null

    /**
     * The property is read into a local once, so the null check and the call use the same
     * listener.
     */
    fun notifyKeyboardChanged(keyboardHeight: Int, orientation: Int) {
        val listener = listener
        listener?.onKeyboardChanged(keyboardHeight, orientation)
    }

    init {
        val inflater = activity.getSystemService("layout_inflater") as LayoutInflater
        popupView = inflater.inflate(R.layout.popupwindow, null, false)
        setContentView(popupView)
        setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )
        // With an input method needed and adjust-resize set, the popup's window shrinks when the
        // keyboard opens, which is what the layout listener measures.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
        parentView = activity.findViewById<View>(android.R.id.content)

        // Zero width keeps the popup from covering content, while full height lets its visible
        // frame end where the keyboard begins.
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // The keyboard height is the part of the screen hidden below the visible frame
        popupView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                popupView.apply {
                    val screenSize = Point()
                    activity.windowManager.defaultDisplay.getSize(screenSize)
                    val rect = Rect()
                    getWindowVisibleDisplayFrame(rect)
                    val orientation = activity.resources.configuration.orientation
                    // For example, a display height of 2000 with a visible bottom of 1200 gives
                    // 800. A result of 0 means the frame reaches the bottom of the display.
                    val keyboardHeight = screenSize.y - rect.bottom
                    when {
                        // A zero height is reported without touching the stored heights, so they
                        // keep the last shown value.
                        keyboardHeight == 0 -> {
                            notifyKeyboardChanged(0, orientation)
                        }
                        orientation == Configuration.ORIENTATION_PORTRAIT -> {
                            portraitKeyboardHeight = keyboardHeight
                            notifyKeyboardChanged(keyboardHeight, orientation)
                        }
                        else -> {
                            landscapeKeyboardHeight = keyboardHeight
                            notifyKeyboardChanged(keyboardHeight, orientation)
                        }
                    }
                }
            }
        })
    }
}

/*
 * Supplies the child views for the countdown ViewSwitcher: each makeView call builds a new
 * TextView from the countdown view's context, applying the size and colour given to the
 * constructor and centring the digit.
 */
package app.tortemex.view

import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher
import com.synerix.android.lib.recorder.ui.controller.floating.view.CountDownNumberView

class CountdownTextFactory(private val view: CountDownNumberView, private val textSize: Float, private val textColor: Int) : ViewSwitcher.ViewFactory {
    override fun makeView(): View {
        return TextView(view.context).apply {
            setTextSize(this@CountdownTextFactory.textSize)
            setTextColor(this@CountdownTextFactory.textColor)
            gravity = Gravity.CENTER
            // Dropping the font's extra top and bottom padding lets the digit sit centred by its
            // glyph height, not by the taller padded line box.
            includeFontPadding = false
        }
    }
}

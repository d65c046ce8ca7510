/*
 * Base activity that gives a toolbar a white back-arrow navigation icon whose click goes to the
 * supplied listener, or finishes the activity when none is given.
 */
package app.media.edit.ui

import android.view.View
import androidx.appcompat.widget.Toolbar
import app.rating.BaseActivity
import com.xuq.recorder.R

open class ToolbarActivity : BaseActivity() {

    open fun setupToolbar(toolbar: Toolbar, listener: View.OnClickListener?) {
        toolbar.apply {
            setNavigationIcon(R.drawable.ic_arrow_navi_white)
            setNavigationOnClickListener {
                if (listener != null) {
                    listener.onClick(it)
                } else {
                    this@ToolbarActivity.finish()
                }
            }
        }
    }
}

/*
 * Forwards every click it receives to the edit model's play-click handler.
 */
package app.crop.ui

import android.view.View
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity

class ToolClickListener(private val activity: EditActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.editModel.onPlayClick(v)
    }
}

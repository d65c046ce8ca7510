/*
 * Closes the media edit screen after posting an empty ContentEvent; when a trim or background
 * music is selected, both steps run only from the tips dialog's callback instead of immediately.
 */
package app.media.edit.ui

import android.view.View
import app.event.EventBus
import app.rating.showMediaEditTipsDialog
import app.ui.events.ContentEvent
import com.synerix.android.lib.media.editor.ui.MediaEditActivity

internal class ExitClickListener(private val activity: MediaEditActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (activity.trimSelected || activity.bgmSelected) {
            activity.showMediaEditTipsDialog {
                EventBus.stringEvents.value = ContentEvent("")
                activity.finish()
            }
        } else {
            EventBus.stringEvents.value = ContentEvent("")
            activity.finish()
        }
    }
}

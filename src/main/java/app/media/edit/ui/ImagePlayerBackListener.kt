/*
 * Handles back on the image player: logs the click, clears a pending state while signalling an
 * image toggle, tells stringEvents to return to the photo list only if it has observers, then
 * finishes the activity.
 */
package app.media.edit.ui

import android.view.View
import app.event.EventBus
import app.rating.Analytics
import app.ui.events.ContentEvent
import com.synerix.android.lib.media.editor.ui.ImageEditActivity

internal class ImagePlayerBackListener(private val activity: ImageEditActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        Analytics.logEvent("r_6_0image_player_back")
        // Comparing with true treats a null pending value as false.
        if (true == EventBus.pendingState.value) {
            EventBus.pendingState.postValue(false)
            EventBus.toggleEvents.value = Pair("image", true)
        }
        val homepageEvent = EventBus.stringEvents
        if (homepageEvent.hasObservers()) {
            homepageEvent.postValue(ContentEvent("return_homepage_photo_list"))
        }
        activity.finish()
    }
}

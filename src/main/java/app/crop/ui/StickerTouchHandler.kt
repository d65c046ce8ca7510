/*
 * When a touch ends on a text sticker, opens the activity's subtitle editor for the subtitle model
 * bound to that sticker.
 */
package app.crop.ui

import android.util.Log
import android.view.MotionEvent
import app.editor.subtitle.drag.StickerTouchListener
import app.editor.subtitle.drag.TextSticker
import app.rating.isLoggable
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView

class StickerTouchHandler(private val activity: EditActivity) : StickerTouchListener() {
    override fun onStickerTouchUp(touchedView: StickerView?, event: MotionEvent?) {
        val sticker = touchedView?.currentSticker
        // A null view or a non-text sticker fails this check, and the touch is ignored.
        if (sticker is TextSticker) {
            val subtitleModel = activity.stickModel.getModel(sticker)
            if (subtitleModel != null) {
                activity.showSubtitleEditor(subtitleModel, "modify_from_sticker")
            } else {
                // A text sticker with no model opens nothing and only logs an error.
                if (isLoggable(6)) Log.e(
                    EditActivity.TAG,
                    "method->editIcon onActionUp subtitleModel is null"
                )
            }
        }
    }
}

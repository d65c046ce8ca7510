package app.editor.subtitle.drag

import android.view.MotionEvent
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView

/** What a touch on a sticker icon does; this base one scales the sticker about its centre. */
open class StickerTouchListener {
    open fun onStickerTouchMove(touchedView: StickerView?, event: MotionEvent?) {
        // A touch that has no view or no event does nothing.
        if (touchedView != null && event != null) touchedView.zoomCurrentSticker(event)
    }

    /**
     * Release does nothing here; StickerDeleteListener uses it to delete.
     */
    open fun onStickerTouchUp(touchedView: StickerView?, event: MotionEvent?) {}
}

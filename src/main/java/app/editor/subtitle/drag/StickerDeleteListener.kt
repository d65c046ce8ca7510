/*
 * When a touch on the delete icon ends, this removes the touched view's current sticker. It then
 * passes the sticker to onStickerDeleted, which does nothing unless a subclass overrides it.
 */
package app.editor.subtitle.drag

import android.view.MotionEvent
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView

/** The delete icon: removes the selected sticker from the view. */
open class StickerDeleteListener : StickerTouchListener() {
    /**
     * Left empty so that moving over this icon does not zoom the sticker, which the base listener
     * would do.
     */
    override fun onStickerTouchMove(touchedView: StickerView?, event: MotionEvent?) {}

    override fun onStickerTouchUp(touchedView: StickerView?, event: MotionEvent?) {
        val sticker = touchedView?.currentSticker ?: return
        touchedView.removeSticker(sticker)
        onStickerDeleted(sticker)
    }

    open fun onStickerDeleted(sticker: Sticker) {}
}

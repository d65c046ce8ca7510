package app.editor.subtitle.drag

import android.graphics.drawable.Drawable

/** An action icon on a corner of the selected sticker: gravity 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
class StickerIcon(val drawable: Drawable?, val gravity: Int) {
    /**
     * The listener run when this icon is touched, set after construction.
     */
    var iconEvent: StickerTouchListener? = null
    var x = 0f
    var y = 0f
}

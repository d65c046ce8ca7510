package app.crop.ui

import app.editor.subtitle.drag.Sticker
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView

/** Drops the subtitle of a sticker removed from the sticker view. */
class StickerOperationHandler(activity: EditActivity) : StickerView.OnStickerOperationListener {
    private val deleteHandler = StickerDeleteHandler(activity)

    /**
     * Every deletion goes to the one StickerDeleteHandler made for this activity.
     */
    override fun onStickerDeleted(sticker: Sticker) = deleteHandler.onStickerDeleted(sticker)
}

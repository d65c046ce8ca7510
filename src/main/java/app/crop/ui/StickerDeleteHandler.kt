/*
 * Listens for sticker deletions in the edit activity and turns each one into effect events on the
 * activity's edit model.
 */
package app.crop.ui

import app.editor.subtitle.drag.Sticker
import app.editor.subtitle.drag.StickerDeleteListener
import app.editor.toolbar.EditState
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity

class StickerDeleteHandler(private val activity: EditActivity) : StickerDeleteListener() {

    /**
     * Removes the subtitle bound to the deleted sticker.
     */
    override fun onStickerDeleted(sticker: Sticker) {
        val subtitleModel = activity.stickModel.getModel(sticker)
        if (subtitleModel != null) {
            // Sends the removal event and then the idle event, in that order; stickers with no
            // subtitle model are ignored.
            activity.editModel.effectLiveData.setValue(EditState.REMOVE_FROM_STICK_VIEW to subtitleModel)
            activity.editModel.effectLiveData.setValue(EditState.IDLE to subtitleModel)
        }
    }

}

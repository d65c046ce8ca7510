package app.editor.toolbar

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.editor.subtitle.drag.sticker.Sticker
import app.subtitle.SubtitleModel
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps two maps in step: sticker to model, and model to the wrapper holding that sticker.
 */
class StickerRepository : ViewModel(){

    val tag: String = "StickModel"
    /**
     * CopyOnWriteArrayList lets callers iterate while stickers are added or removed.
     */
    val stickers = CopyOnWriteArrayList<Sticker>()
    val selectedIndex = MutableLiveData<Int>(0)

    val stickerToModel: MutableMap<Sticker, SubtitleModel> = HashMap()
    val modelToWrapper: MutableMap<SubtitleModel, StickerSubtitleWrapper> = HashMap()

    fun copyStickers(): CopyOnWriteArrayList<Sticker> {
        return CopyOnWriteArrayList(stickers)
    }

    /**
     * 通过subTitleModel来获取StickView
     */
    fun getSticker(subtitleModel: SubtitleModel): Sticker? {
        return modelToWrapper[subtitleModel]?.sticker
    }

    /**
     * 通过stickView来获取subTitleModel
     */
    fun getModel(sticker: Sticker): SubtitleModel? {
        return stickerToModel[sticker]
    }

    /**
     * Drops both directions of the mapping. An unknown model is ignored.
     */
    fun removeModel(subtitleModel: SubtitleModel) {
        if (modelToWrapper.containsKey(subtitleModel)) {
            modelToWrapper[subtitleModel]?.sticker?.let {
                stickerToModel.remove(it)
            }
            modelToWrapper.remove(subtitleModel)
        }
    }

    /**
     * Reuses an existing wrapper, so its subtitleView survives the sticker being replaced.
     */
    fun addSticker(sticker: Sticker, subtitleModel: SubtitleModel) {
        stickerToModel[sticker] = subtitleModel
        if (modelToWrapper.containsKey(subtitleModel)) {
            modelToWrapper[subtitleModel]?.sticker = sticker
        } else {
            modelToWrapper[subtitleModel] = StickerSubtitleWrapper(sticker)
        }
    }
}

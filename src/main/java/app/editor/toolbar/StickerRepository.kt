/*
 * Keeps the editor's saved stickers and a two-way link between each sticker and its subtitle
 * model. addSticker and removeModel update stickerToModel and modelToWrapper together, so lookups
 * work in either direction. update replaces the saved sticker list. transformStickers turns that
 * list into watermark entries, using stickerToModel for each sticker's time span. clear empties
 * all three collections.
 */
package app.editor.toolbar

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.editor.subtitle.drag.Sticker
import app.subtitle.SubtitleModel
import android.graphics.RectF
import app.editor.model.WaterMarkInfo
import app.editor.subtitle.drag.TextSticker
import java.util.concurrent.CopyOnWriteArrayList

class StickerRepository : ViewModel(){

    val tag: String = "StickModel"
    /**
     * Copy-on-write, so a loop such as the one in transformStickers walks a snapshot even if
     * update replaces the list meanwhile.
     */
    val stickers = CopyOnWriteArrayList<Sticker>()
    val selectedIndex = MutableLiveData<Int>(0)

    /**
     * Plain HashMaps keyed by the objects themselves, so lookups depend on the key types' equals
     * and hashCode.
     */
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

    fun removeModel(subtitleModel: SubtitleModel) {
        if (modelToWrapper.containsKey(subtitleModel)) {
            // The wrapper's sticker may be null, in which case only the model's own entry is
            // removed.
            modelToWrapper[subtitleModel]?.sticker?.let {
                stickerToModel.remove(it)
            }
            modelToWrapper.remove(subtitleModel)
        }
    }

    fun addSticker(sticker: Sticker, subtitleModel: SubtitleModel) {
        stickerToModel[sticker] = subtitleModel
        if (modelToWrapper.containsKey(subtitleModel)) {
            // Reuses an existing wrapper, so its subtitleView is kept. The previous sticker's
            // entry in stickerToModel stays in place.
            modelToWrapper[subtitleModel]?.sticker = sticker
        } else {
            modelToWrapper[subtitleModel] = StickerSubtitleWrapper(sticker)
        }
    }

    fun clear() {
        stickers.clear()
        stickerToModel.clear()
        modelToWrapper.clear()
    }

    /** Saves the stickers now on the view, as the last saved set. */
    fun update(current: List<Sticker>) {
        stickers.clear()
        stickers.addAll(current)
    }

    /** Each saved text sticker as a watermark over a width x height frame, shown over its subtitle's span. */
    fun transformStickers(width: Int, height: Int): ArrayList<WaterMarkInfo> {
        val list = ArrayList<WaterMarkInfo>()
        for (sticker in stickers) {
            // Stickers without a linked model are skipped, and so are stickers that are not
            // TextStickers.
            val model = stickerToModel[sticker] ?: continue
            if (sticker !is TextSticker) continue
            list.add(WaterMarkInfo().apply {
                bitmap = sticker.createBitmap(width, height)
                // Each bitmap is drawn at the full frame size, so its rectangle spans 0 to 1 on
                // both axes.
                rectF = RectF(0f, 0f, 1f, 1f)
                startTime = model.position.clipStartInVideo
                endTime = model.position.clipEndInVideo
            })
        }
        return list
    }
}

/*
 * Routes LiveData updates into the edit screen's sticker layer. The integer type fixed at
 * construction decides which payload shape onChanged expects and which branch runs. Type 0 insets
 * the sticker frame so it matches the rendered content size inside the player. Type 1 toggles
 * whether the sticker view is operable. Type 2 adds, restyles or removes one subtitle sticker,
 * keeping the view, the activity's stickModel and mainModel in step. Type 3 saves or rolls back
 * the session's stickers, then disables editing, and type 4 only redraws. All state lives in the
 * activity, which each handled type casts to EditActivity.
 */
package unnamed

import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView
import com.synerix.android.lib.media.player.MediaView
import com.xuq.recorder.R
import app.editor.subtitle.drag.TextSticker
import app.editor.toolbar.EditState
import app.editor.toolbar.EditState.*
import app.editor.clip.EditViewModel.EditMode
import app.event.AppPrefs
import app.rating.isLoggable
import app.subtitle.SubtitleModel
import app.ui.events.ContentEvent

/**
 * activity is held as Any and cast at each use, so passing anything but an EditActivity fails with
 * ClassCastException only when a value is delivered, not at construction.
 */
class StickerObserver<T>(@JvmField val type: Int, @JvmField val activity: Any) : androidx.lifecycle.Observer<T> {


    override fun onChanged(t: T) {
        // A type outside 0 to 4 throws NullPointerException on the first delivered value.
        when (this.type) {
            0 -> {
                // The payload is the content (width, height). The generic cast is unchecked, so
                // the element types are checked only when first and second are read as Int.
                t as Pair<Int, Int>
                // 在这里更新sticker_fl的layout参数
                val rootView: FrameLayout =
                    (activity as EditActivity).findViewById<FrameLayout>(R.id.sticker_fl)
                val rootViewLP = rootView.layoutParams as ViewGroup.MarginLayoutParams

                // The player's current size is read on every change, so before the player is laid
                // out its zero width and height give negative margins.
                val playerHeight = (activity as EditActivity).findViewById<MediaView>(R.id.player)
                    .height
                val realHeight: Int = t.second
                // This centres the frame vertically. For example, a 1080-tall player showing
                // 608-tall content gives (1080 - 608) / 2 = 236 above and below. An odd difference
                // loses one pixel to integer division.
                val marginVertical = (playerHeight - realHeight) / 2

                val playerWidth = (activity as EditActivity).findViewById<MediaView>(R.id.player)
                    .width
                val realWidth: Int = t.first
                val marginHorizontal = (playerWidth - realWidth) / 2

                // Start and end are used instead of left and right, so the horizontal inset
                // follows the layout direction.
                rootViewLP.setMarginStart(marginHorizontal)
                rootViewLP.setMarginEnd(marginHorizontal)


                rootViewLP.bottomMargin = marginVertical
                rootViewLP.topMargin = marginVertical
                // Assigning layoutParams back requests a new layout, which applies the changed
                // margins.
                rootView.layoutParams = rootViewLP
            }
            1 -> {
                val event = t as ContentEvent<EditMode>
                val editMode = event.content
                // Only DISABLE and ENABLE change the sticker view. Any other mode is ignored.
                when (editMode) {
                    EditMode.DISABLE -> {
                        val stickerView =
                            (activity as EditActivity).findViewById<StickerView>(R.id.sticker_view)
                        stickerView.operable = false
                        stickerView.invalidate()
                    }
                    EditMode.ENABLE -> {
                        val stickerView =
                            (activity as EditActivity).findViewById<StickerView>(R.id.sticker_view)
                        stickerView.operable = true
                        stickerView.invalidate()
                    }
                    else -> {
                    }

                }
            }
            2 -> {
                // The payload pairs the requested action with the subtitle model it applies to.
                t as Pair<EditState, SubtitleModel>
                val state = t.first
                when (state) {
                    // The sticker is registered in stickModel against its model before it is added
                    // to the view. Later DOING_MODIFY, FINISH_MODIFY and REMOVE_FROM_OTHER updates
                    // find it through getSticker(model).
                    ADD -> {
                        // 添加一个字幕，在stickview中添加字幕
                        val sticker =
                            (activity as EditActivity).createSticker(t.second)
                        (activity as EditActivity).stickModel
                            .addSticker(sticker, t.second)
                        val stickerView = (activity as EditActivity).findViewById<StickerView>(
                            R.id.sticker_view
                        )
                        stickerView.addSticker(sticker)
                    }
                    DOING_MODIFY -> {
                        // 更新编辑中的文字
                        val model = t.second
                        val sticker = (activity as EditActivity).stickModel.getSticker(model)
                        // Only a null lookup is logged. A sticker that is found but is not a
                        // TextSticker is skipped without a log.
                        if (sticker != null) {
                            if (sticker is TextSticker) {
                                (activity as EditActivity).applySubtitleStyle(sticker, model)
                            }
                        } else {
                            val tag = EditActivity.TAG
                            // Logging happens only when isLoggable(6) allows it.
                            if (isLoggable(6)) {
                                Log.e(tag, "no exist textSticker with such subtitleModel $model")
                            }
                        }
                    }
                    FINISH_MODIFY -> {
                        val stickerView = (activity as EditActivity).findViewById<StickerView>(
                            R.id.sticker_view
                        )
                        stickerView.isNeedDoIt = false

                        // 在此处更新entity
                        val model = t.second
                        // The same restyle as DOING_MODIFY runs here before the sticker is stored
                        // again.
                        val sticker =
                            (activity as EditActivity).stickModel.getSticker(model)
                        if (sticker != null) {
                            if (sticker is TextSticker) {
                                (activity as EditActivity).applySubtitleStyle(sticker, model)
                            }
                        } else {
                            val tag = EditActivity.TAG
                            if (isLoggable(6)) {
                                Log.e(tag, "no exist textSticker with such subtitleModel $model")
                            }
                        }

                        // A text sticker is re-added under the same model to store its final
                        // state. A null sticker fails both checks, so it produces both error logs.
                        if (sticker is TextSticker) {
                            (activity as EditActivity).stickModel.addSticker(
                                sticker,
                                t.second
                            )
                        } else {
                            val tag = EditActivity.TAG
                            if (isLoggable(6)) {
                                Log.e(
                                    tag,
                                    "method->EditEvent.stickerAction.observe no such sticker with model ${t.second}"
                                )
                            }
                        }
                    }
                    // Unlike REMOVE_FROM_OTHER, this branch does not call removeSticker on the
                    // view. It clears the model from stickModel and from both of mainModel's
                    // subtitle collections.
                    REMOVE_FROM_STICK_VIEW -> {
                        // 移除
                        val stickerView = (activity as EditActivity).findViewById<StickerView>(
                            R.id.sticker_view
                        )
                        stickerView.isNeedDoIt = false

                        (activity as EditActivity).stickModel.removeModel(t.second)

                        val mainModel = (activity as EditActivity).mainModel

                        // 把删除的字幕数据mainModel中也删除
                        val model = t.second
                        // Both subtitles and backupSubtitles drop the model, so the deleted
                        // subtitle is gone from each.
                        mainModel.subtitles.remove(model)
                        mainModel.backupSubtitles.remove(model)
                    }
                    REMOVE_FROM_OTHER -> {
                        // 在stickView中更新
                        val stickerView = (activity as EditActivity).findViewById<StickerView>(
                            R.id.sticker_view
                        )
                        stickerView.isNeedDoIt = false
                        val model = t.second
                        // The sticker is looked up before removeModel, so its reference is
                        // captured while stickModel still holds the model.
                        val tempSticker = (activity as EditActivity).stickModel.getSticker(model)
                        (activity as EditActivity).stickModel.removeModel(model)
                        val stickerView2 = (activity as EditActivity).findViewById<StickerView>(
                            R.id.sticker_view
                        )
                        stickerView2.removeSticker(tempSticker)


                        val mainModel = (activity as EditActivity).mainModel

                        // 把删除的字幕数据mainModel中也删除
                        val model2 = t.second
                        mainModel.subtitles.remove(model2)
                        mainModel.backupSubtitles.remove(model2)
                    }
                    else -> {

                    }
                }

            }
            3 -> {
                // The payload carries SAVE or CANCEL. Whatever the state, DISABLE is posted at the
                // end, so editing is switched off after either one.
                val event = t as ContentEvent<EditState>
                val state = event.content

                when (state) {
                    // The view's stickers are copied into stickModel only once a content size has
                    // been published to sizeLiveData.
                    SAVE -> {
                        // 1.保存当前sticker model数据
                        // 2.看看是否添加了文字，添加了的话显示一下文字
                        if ((activity as EditActivity).editModel.sizeLiveData.value != null) {
                            // 保存下各种信息
                            val stickerView =
                                (activity as EditActivity).findViewById<StickerView>(R.id.sticker_view)
                            (activity as EditActivity).stickModel.update(stickerView.allStickers)
                        }
                        // full_edit_text_switch_key 这个开关为true时才起作用
                        val smartStop =
                            AppPrefs.getBoolean2("full_edit_text_switch_key", false)
                        // The preview runs only when the stored switch is on and at least one
                        // sticker exists.
                        if (smartStop && (activity as EditActivity)
                                .findViewById<StickerView>(R.id.sticker_view).allStickers.isNotEmpty()
                        ) {
                            if ((activity as EditActivity)
                                    .findViewById<ImageView>(
                                        R.id.test_bitmap_iv
                                    ).visibility != View.VISIBLE
                            ) {
                                (activity as EditActivity).findViewById<ImageView>(R.id.test_bitmap_iv).visibility =
                                    View.VISIBLE
                            }
                            // The newest sticker, the last one in allStickers, is the one
                            // rendered. It must be a TextSticker, because the cast throws
                            // otherwise.
                            val last =
                                (activity as EditActivity).findViewById<StickerView>(R.id.sticker_view).allStickers.last() as TextSticker

                            val event1 =
                                (activity as EditActivity).editModel.sizeLiveData.value
                            // If no size is published, the bitmap is skipped, but the image view
                            // stays visible from the step above.
                            if (event1 != null) {
                                // The bitmap is drawn at the content width and height, and the
                                // image view is sized to the same values.
                                val testBitmap = last.createBitmap(event1.first, event1.second)
                                (activity as EditActivity).findViewById<ImageView>(R.id.test_bitmap_iv).layoutParams.width =
                                    event1.first
                                (activity as EditActivity).findViewById<ImageView>(R.id.test_bitmap_iv).layoutParams.height =
                                    event1.second
                                (activity as EditActivity).findViewById<ImageView>(R.id.test_bitmap_iv)
                                    .setImageDrawable(
                                        BitmapDrawable(
                                            (activity as EditActivity)
                                                .resources, testBitmap
                                        )
                                    )
                            }

                        }
                    }
                    // The copy from stickModel serves as the committed set. Any sticker now in the
                    // view but not in that copy is rolled back.
                    CANCEL -> {
                        // 删除这次编辑添加的字幕
                        val lastStickerModel =
                            (activity as EditActivity).stickModel.copyStickers()

                        for (s in (activity as EditActivity).findViewById<StickerView>(R.id.sticker_view).allStickers) {
                            if (!lastStickerModel.contains(s)) {
                                // 从StickModel和StickerView中删除
                                val model =
                                    (activity as EditActivity).stickModel.getModel(s)
                                // A sticker with no model in stickModel is only removed from the
                                // view. With a model, REMOVE_FROM_STICK_VIEW and then IDLE are set
                                // on effectLiveData. setValue delivers to active observers at
                                // once, so a type 2 observer on it updates the models before the
                                // view removal below.
                                if (model != null) {
                                    (activity as EditActivity).editModel.effectLiveData.setValue(
                                        Pair(
                                            REMOVE_FROM_STICK_VIEW, model
                                        )
                                    )
                                    (activity as EditActivity).editModel.effectLiveData.setValue(
                                        Pair(
                                            IDLE, model
                                        )
                                    )
                                }
                                (activity as EditActivity).findViewById<StickerView>(R.id.sticker_view).removeSticker(
                                    s
                                )
                            }
                        }
                    }
                    else -> {
                    }
                }
                (activity as EditActivity).editModel.editModeLiveData.postValue(ContentEvent(EditMode.DISABLE))
            }
            // The Int value is not used. Any change just triggers a redraw of the sticker view.
            4 -> {
                t as Int
                (activity as EditActivity).findViewById<StickerView>(R.id.sticker_view).invalidate()
            }
            else -> throw NullPointerException()

        }
    }
}

/*
 * Holds the aspect-ratio picker's state and turns clicks on its views into crop changes.
 * onOptionClick maps the clicked view id to an AspectRatio, logs it, and pushes it to the
 * listener. It then redraws the highlight with updateSelection across the bound panel's two child
 * groups. onIconClick returns to the preview fragment and applies savedRatio on cancel or
 * selectedRatio on save. panelBinding and listener are set from outside; while either is null, the
 * steps that use it are skipped.
 */
package app.editor.toolbar

import app.editor.clip.EditViewModel
import android.view.View
import androidx.lifecycle.ViewModel
import app.rating.Analytics
import app.databinding.EditorBaseBinding
import app.gl.util.AspectRatio
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import com.xuq.recorder.R

class EditorActions : ViewModel() {

    var panelBinding: EditorBaseBinding? = null
    var listener: EditViewModel? = null
    var selectedRatio = AspectRatio.ORIGINAL
    /**
     * Ratio restored on cancel. Nothing in this class assigns it, so it stays ORIGINAL unless set
     * elsewhere.
     */
    var savedRatio = AspectRatio.ORIGINAL
    var selectedViewId = R.id.clip_original

    fun onOptionClick(v: View) {
        // The id is stored even when it matches none of the ratio views. In that case
        // selectedRatio keeps its earlier value, which is still logged, applied and highlighted by
        // id.
        selectedViewId = v.id
        when (v.id) {
            R.id.clip_original -> {
                selectedRatio = AspectRatio.ORIGINAL
            }
            R.id.ratio_1_1 -> {
                selectedRatio = AspectRatio.RATIO_1_1
            }
            R.id.ratio_9_16 -> {
                selectedRatio = AspectRatio.RATIO_9_16
            }
            R.id.ratio_16_9 -> {
                selectedRatio = AspectRatio.RATIO_16_9
            }
            R.id.ratio_4_3 -> {
                selectedRatio = AspectRatio.RATIO_4_3
            }
            R.id.ratio_3_4 -> {
                selectedRatio = AspectRatio.RATIO_3_4
            }
            R.id.ratio_5_4 -> {
                selectedRatio = AspectRatio.RATIO_5_4
            }
            R.id.ratio_4_5 -> {
                selectedRatio = AspectRatio.RATIO_4_5
            }
            R.id.ratio_3_2 -> {
                selectedRatio = AspectRatio.RATIO_3_2
            }
            R.id.ratio_2_3 -> {
                selectedRatio = AspectRatio.RATIO_2_3
            }
        }
        Analytics.logEvent("r_6_5_1video_editpage_ratio_change") {
            putString(
                "type",
                selectedRatio.name
            )
        }
        // Applying the ratio on every option click previews the crop before save or cancel decides
        // the final one.
        listener?.apply {
            setCropType(selectedRatio)
        }
        updateSelection()
    }

    fun onIconClick(v: View) {
        // Acts only when the view's context is an EditActivity; otherwise the click is ignored.
        val activity = v.context as? EditActivity ?: return
        when (v.id) {
            R.id.cancel -> {
                activity.showPreviewFragment()
                listener?.setCropType(savedRatio)
                Analytics.logEvent("r_6_5_1video_editpage_ratio_cancel")
            }
            R.id.save -> {
                activity.showPreviewFragment()
                listener?.setCropType(selectedRatio)
                Analytics.logEvent("r_6_5_1video_editpage_ratio_done") {
                    putString("type", selectedRatio.name)
                }
            }
        }
    }

    fun updateSelection() {
        // Marks as selected only the child whose id equals selectedViewId, clearing every other
        // child in both panels.
        panelBinding?.run {
            leftPanel.run {
                for (i in 0..childCount) {
                    getChildAt(i)?.run {
                        isSelected = id == selectedViewId
                    }
                }
            }
            rightPanel.run {
                for (i in 0..childCount) {
                    getChildAt(i)?.run {
                        isSelected = id == selectedViewId
                    }
                }
            }
        }
    }
}

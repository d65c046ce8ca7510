/*
 * Tracks the aspect ratio picked in a crop dialog and keeps that dialog's buttons in step with it.
 * A click handler maps the clicked view's id to an AspectRatio, posts it through ratioLiveData,
 * refreshes the selected state of both button rows and logs an event whose bundle carries the
 * ratio's name. The binding and stateHolder are assigned from outside; until binding is set, the
 * button refresh does nothing.
 */
package app.editor.toolbar

import app.editor.clip.EditViewModel
import android.graphics.RectF
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.databinding.SaveDialogBinding
import app.gl.util.AspectRatio
import app.rating.Analytics
import app.ui.events.ContentEvent
import com.xuq.recorder.R

class CropViewModel : ViewModel() {
    var stateHolder: EditViewModel? = null

    var binding: SaveDialogBinding? = null

    var appliedRatio = AspectRatio.ORIGINAL
    var selectedRatio = AspectRatio.ORIGINAL
    val cropRect = RectF()

    val ratioLiveData: MutableLiveData<ContentEvent<AspectRatio?>> = MutableLiveData(null)

    /**
     * Starts on the original-ratio button, so that button shows as selected before any click.
     */
    var selectedViewId: Int = R.id.clip_original

    /**
     * Returns the first constant whose ratioWidth and ratioHeight equal w and h exactly; pairs are
     * not reduced, and any pair with no matching constant gives ORIGINAL.
     */
    fun findRatio(w: Int, h: Int): AspectRatio {
        for (size in AspectRatio.values()) {
            if (size.ratioWidth == w && size.ratioHeight == h) {
                return size
            }
        }
        return AspectRatio.ORIGINAL
    }

    fun onRatioSelected(view: View) {
        selectedViewId = view.id
        // An id outside this list leaves selectedRatio unchanged, but selectedViewId still takes
        // that id and the current ratio is posted again.
        when (view.id) {
            R.id.clip_original -> selectedRatio = AspectRatio.ORIGINAL

            R.id.ratio_1_1 -> selectedRatio = AspectRatio.RATIO_1_1

            R.id.ratio_9_16 -> selectedRatio = AspectRatio.RATIO_9_16

            R.id.ratio_16_9 -> selectedRatio = AspectRatio.RATIO_16_9

            R.id.ratio_4_3 -> selectedRatio = AspectRatio.RATIO_4_3

            R.id.ratio_3_4 -> selectedRatio = AspectRatio.RATIO_3_4

            R.id.ratio_5_4 -> selectedRatio = AspectRatio.RATIO_5_4

            R.id.ratio_4_5 -> selectedRatio = AspectRatio.RATIO_4_5

            R.id.ratio_3_2 -> selectedRatio = AspectRatio.RATIO_3_2

            R.id.ratio_2_3 -> selectedRatio = AspectRatio.RATIO_2_3
        }
        // A fresh ContentEvent is set on every click, even when the ratio is the same as before.
        ratioLiveData.value = ContentEvent(selectedRatio)

        updateButtonStates()
        Analytics.logEvent("r_6_6_1video_editpage_crop_change", TypeBundleAction(this))
    }

    fun updateButtonStates() {
        // Returns quietly while no dialog binding has been assigned.
        val dialogBinding = binding ?: return
        // getChildAt returns null for the index past the last child
        for (i in 0..dialogBinding.line1.childCount) {
            val child = dialogBinding.line1.getChildAt(i)
            if (child != null) {
                // Only the child whose id equals selectedViewId ends up selected; every other
                // child in the row is cleared.
                child.isSelected = child.id == selectedViewId
            }
        }
        for (i in 0..dialogBinding.line2.childCount) {
            val child = dialogBinding.line2.getChildAt(i)
            if (child != null) {
                child.isSelected = child.id == selectedViewId
            }
        }
    }

    /** Starts from the crop window saved on the state holder. */
    fun resetCrop() {
        // Leaves cropRect unchanged when there is no state holder or no saved rect; RectF.set
        // copies the values instead of sharing the object.
        stateHolder?.savedCropRect?.let { cropRect.set(it) }
    }

    override fun onCleared() {
    }

}

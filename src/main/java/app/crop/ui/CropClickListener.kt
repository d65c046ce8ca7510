/*
 * Saves the crop chosen in the crop panel when its save button is clicked, then returns the
 * editing activity to its preview screen.
 */
package app.crop.ui

import android.util.Log
import android.view.View
import app.editor.toolbar.TypeBundleAction
import app.rating.Analytics
import app.rating.isLoggable
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity

class CropClickListener(private val host: CropFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val editActivity = host.activity as EditActivity
        val cropShape = editActivity.getCropView()
        // All saving is skipped unless the clicked view's context is an EditActivity.
        view.context.let { context ->
            if (context is EditActivity) {
                val cropRect = cropShape.cropWindowRect
                // Width and height fall back to 0 while the size LiveData holds no value; they
                // feed only the log line.
                val videoWidth = host.mainModel.sizeLiveData.value?.first ?: 0
                val videoHeight = host.mainModel.sizeLiveData.value?.second ?: 0
                if (isLoggable(4)) {
                    Log.i(
                        host.TAG,
                        "method-> save click videoWidth: $videoWidth videoHeight: $videoHeight rectF: $cropRect"
                    )
                }
                val cropModel = host.cropModel
                cropModel.cropRect.set(cropRect)
                // Each stateHolder call is skipped when the holder is null, after the model's own
                // rectangle has already been updated.
                cropModel.stateHolder?.savedCropRect = cropModel.cropRect
                cropModel.stateHolder?.setDefaultCropType(cropModel.selectedRatio)
                cropModel.stateHolder?.setCropType(cropModel.appliedRatio)
                cropModel.stateHolder?.updateClipRect()
                val params = TypeBundleAction(cropModel)
                Analytics.logEvent("r_6_6_1video_editpage_crop_done", params)
                context.showPreviewFragment()
            }
        }
    }
}

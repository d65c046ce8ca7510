/*
 * Handles the crop screen's cancel button. Only when the clicked view sits in an EditActivity does
 * it restore the crop window from savedCropRect, reapply the clip rect and the ratio held in
 * appliedRatio, log the cancel event and return to the preview fragment.
 */
package app.crop.ui

import android.util.Log
import android.view.View
import app.rating.Analytics
import app.rating.isLoggable
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity

class CancelClickListener(val fragment: CropFragment, val cropView: CustomCropView) : View.OnClickListener {
    override fun onClick(view: View?) {
        (view?.context as? EditActivity)?.let {
            //恢复原来的clip区域
            fragment.mainModel.savedCropRect?.let { it1 ->
                cropView.cropWindowHandler.rect.set(it1)
                cropView.invalidate()
                if (isLoggable(Log.INFO)) {
                    Log.i(fragment.TAG, "method-> cancel click savedCropRect: " + fragment.mainModel.savedCropRect)
                }
            }

            //恢复原来的ratio
            fragment.cropModel.stateHolder?.updateClipRect()
            // appliedRatio is set from mainModel.getCropType() when CropFragment creates its view,
            // so this puts back the ratio that was in effect on entry.
            fragment.cropModel.stateHolder?.setCropType(fragment.cropModel.appliedRatio)

            // 统计：点击取消按钮
            Analytics.logEvent("r_6_6_1video_editpage_crop_cancel")
            it.showPreviewFragment()

        }
    }

}

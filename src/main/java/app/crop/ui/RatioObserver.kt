/*
 * Pushes ratio events from the crop model onto the crop view. ORIGINAL sets the video size as the
 * view's aspect ratio and fixes it, then unfixes it. Any other ratio is set and fixed. A null
 * event or null content does nothing.
 */
package app.crop.ui

import app.gl.util.AspectRatio
import app.ui.events.ContentEvent
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView
import androidx.lifecycle.Observer

class RatioObserver<T>(
    val fragment: CropFragment,
    val cropView: CustomCropView
) : Observer<ContentEvent<AspectRatio?>> {

    override fun onChanged(t: ContentEvent<AspectRatio?>?) {
        if (t?.content == AspectRatio.ORIGINAL) {
            val sizePair = fragment.mainModel.sizeLiveData.value
            // Without a known size, only the unfixing below happens.
            if (sizePair != null) {
                cropView.setAspectRatioX(sizePair.first)
                cropView.setAspectRatioY(sizePair.second)
                cropView.setFixedAspectRatio(true)
            }
            cropView.setFixedAspectRatio(false)
        } else t?.content?.let {
            cropView.run {
                setAspectRatioX(it.ratioWidth)
                setAspectRatioY(it.ratioHeight)
                setFixedAspectRatio(true)
            }
        }

    }

}

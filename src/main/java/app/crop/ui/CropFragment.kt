/*
 * Hosts the crop screen and ties the activity-wide EditViewModel to a fragment-scoped
 * CropViewModel. onCreateView binds the layout, links the two models, records the current ratio,
 * resets the crop box and pauses playback. onViewCreated wires the cancel and save buttons, hides
 * the editor controls, posts a CropWindowUpdater and observes ratio changes. onDestroyView hides
 * the crop view, clears the ratio and shows the controls again.
 */
package app.crop.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.databinding.SaveDialogBinding
import app.editor.toolbar.CropViewModel
import app.editor.clip.EditViewModel
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import com.xuq.recorder.R
import androidx.fragment.app.createViewModelLazy

class CropFragment : Fragment() {
    companion object {
        const val DEFAULT_MODE = 0
    }

    val TAG = "CropFragment"
    /**
     * Scoped to the activity's store, so this is the same EditViewModel the activity and other
     * fragments see.
     */
    val mainModel by createViewModelLazy(EditViewModel::class, { requireActivity().viewModelStore }, {
        requireActivity().defaultViewModelProviderFactory
    })

    /**
     * Scoped to this fragment's own store, unlike mainModel.
     */
    val cropModel by createViewModelLazy(CropViewModel::class, { viewModelStore }, null)

    var mBinding: SaveDialogBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding0 = DataBindingUtil.inflate<SaveDialogBinding>(inflater, R.layout.crop_fragment, container, false)
        binding0.setViewModel(cropModel)
        binding0.lifecycleOwner = viewLifecycleOwner
        mBinding = binding0
        // stateHolder and binding must be set before resetCrop below, which resets the box from
        // the state holder.
        cropModel.stateHolder = mainModel
        val clipCropViewModel = cropModel
        val videoEditBinding = mBinding!!
        clipCropViewModel.binding = videoEditBinding

        val aspectRatio = mainModel.getCropType()
        // Kept so that CancelClickListener can put this ratio back.
        cropModel.appliedRatio = aspectRatio

        //从stateholder重置裁剪框的位置
        cropModel.resetCrop()

        mainModel.pausePlayback()
        return mBinding!!.root
    }

    override fun onDestroyView() {
        val cropView = (activity as EditActivity).getCropView()
        cropView.visibility = View.INVISIBLE
        // A null value reaches RatioObserver as a null event, which it ignores.
        cropModel.ratioLiveData.postValue(null)
        mainModel.showControls()
        mBinding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val cropView = (activity as EditActivity).getCropView()
        mBinding?.cancelIcon?.setOnClickListener(CancelClickListener(this, cropView))
        mBinding?.saveIcon?.setOnClickListener(CropClickListener(this))
        mainModel.hideControls()

        val customCropView = (activity as EditActivity).getCropView()
        // Runs about 100 ms later from the crop view's message queue, fitting the window to the
        // video size and rotation.
        customCropView.postDelayed(CropWindowUpdater(customCropView, this, customCropView), 100)
        cropModel.ratioLiveData.observe(viewLifecycleOwner, RatioObserver<Any>(this, customCropView))

    }


}

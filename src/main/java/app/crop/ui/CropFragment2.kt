/*
 * Inflates the edit tool panel and binds it to a fragment-scoped tools model whose controller is
 * the activity-wide edit model. It also keeps that edit model's ready flag in step with the
 * fragment's visibility: true on creation, resume and show, false on pause and hide.
 */
package app.crop.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.databinding.TextStyleBinding
import app.editor.toolbar.EditToolsViewModel
import app.editor.clip.EditViewModel
import com.xuq.recorder.R

/**
 * Fragment showing the edit_fragment tool panel.
 */
class CropFragment2 : Fragment() {

    /**
     * Scoped to the activity, so the same instance is shared with anything else in the activity
     * that asks for it.
     */
    private val mainModel: EditViewModel by lazy {
        ViewModelProvider(requireActivity()).get(EditViewModel::class.java)
    }

    private val clipModel: EditToolsViewModel by lazy {
        ViewModelProvider(this).get(EditToolsViewModel::class.java)
    }

    override fun onPause() {
        super.onPause()
        mainModel.readyLiveData.postValue(false)
    }

    override fun onResume() {
        super.onResume()
        mainModel.readyLiveData.postValue(true)
    }

    /**
     * Hiding does not pause the fragment, so the flag follows the hidden state here as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        mainModel.readyLiveData.postValue(!hidden)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: TextStyleBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.edit_fragment,
            container,
            false
        )
        binding.setViewModel(clipModel)
        binding.lifecycleOwner = this
        clipModel.controller = mainModel
        mainModel.readyLiveData.postValue(true)
        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}

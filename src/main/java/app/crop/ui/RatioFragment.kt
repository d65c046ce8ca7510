/*
 * Inflates the aspect-ratio panel and binds it to a fragment-scoped ratio model that reports to
 * the activity-wide edit model. On each view creation it reads the edit model's current crop type
 * and marks the matching ratio button as selected. It records that type as both the selected and
 * the saved ratio, so the panel opens showing the crop already in effect.
 */
package app.crop.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.databinding.EditorBaseBinding
import app.editor.clip.EditViewModel
import app.editor.toolbar.EditorActions
import app.gl.util.AspectRatio
import com.xuq.recorder.R

/**
 * Fragment listing the crop aspect ratios.
 */
class RatioFragment : Fragment() {

    private val mainModel: EditViewModel by lazy {
        ViewModelProvider(requireActivity()).get(EditViewModel::class.java)
    }

    /**
     * Scoped to this fragment, unlike the edit model above, which is shared through the activity.
     */
    private val ratioModel: EditorActions by lazy {
        ViewModelProvider(this).get(EditorActions::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: EditorBaseBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.ratio_fragment,
            container,
            false
        )
        binding.setViewModel(ratioModel)
        binding.lifecycleOwner = this

        with(ratioModel) {
            // The models and binding are wired up before updateSelection reads them.
            listener = mainModel
            panelBinding = binding
            updateSelection()

            //default value
            val checkType = when (mainModel.getCropType()) {
                AspectRatio.ORIGINAL -> R.id.clip_original
                AspectRatio.RATIO_1_1 -> R.id.ratio_1_1
                AspectRatio.RATIO_9_16 -> R.id.ratio_9_16
                AspectRatio.RATIO_16_9 -> R.id.ratio_16_9
                AspectRatio.RATIO_4_5 -> R.id.ratio_4_5
                AspectRatio.RATIO_5_4 -> R.id.ratio_5_4
                AspectRatio.RATIO_4_3 -> R.id.ratio_4_3
                AspectRatio.RATIO_3_4 -> R.id.ratio_3_4
                AspectRatio.RATIO_2_3 -> R.id.ratio_2_3
                AspectRatio.RATIO_3_2 -> R.id.ratio_3_2
                else -> null
            }
            // A crop type missing from this list maps to null and leaves selectedViewId unchanged.
            checkType?.let { selectedViewId = it }
            selectedRatio = mainModel.getCropType()
            // Selected and saved ratio start out equal, both taken from the edit model.
            savedRatio = mainModel.getCropType()
            // Runs again so the panel reflects the selection and ratios set just above.
            updateSelection()

        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

package app.music.player

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.databinding.FullVideoBgmBinding
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import com.xuq.recorder.R

/** The full editor's music panel; cancel and confirm go back to the tool panel. */
class MusicFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: FullVideoBgmBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_music, container, false)
        val back = View.OnClickListener { (activity as? EditActivity)?.showPreviewFragment() }
        binding.bgmView.setCancelClick(back)
        binding.bgmView.setOnSureClick(back)
        binding.bgmView.setAddBGMListener(View.OnClickListener {
            startActivity(Intent().setClassName(requireContext(), "com.synerix.android.lib.media.editor.ui.MediaBGMListActivity"))
        })
        return binding.root
    }
}

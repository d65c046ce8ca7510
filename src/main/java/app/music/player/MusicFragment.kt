package app.music.player

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.databinding.FullVideoBgmBinding
import app.editor.ServiceRegistry
import app.media.info.BGMInfo
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import com.xuq.recorder.R

/**
 * The full editor's music panel; it opens with the song and volumes the editor holds, and cancel
 * and confirm go back to the tool panel.
 */
class MusicFragment : Fragment() {
    private lateinit var binding: FullVideoBgmBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_music, container, false)
        // Cancel and confirm share one handler that only shows the preview again.
        val back = View.OnClickListener { (activity as? EditActivity)?.showPreviewFragment() }
        binding.bgmView.setCancelClick(back)
        binding.bgmView.setOnSureClick(back)
        // With no song in the editor, the panel opens without one.
        ServiceRegistry.getController().getBgmState().value?.let { binding.bgmView.setBgmInfo(it) }
        binding.bgmView.setAddBGMListener(View.OnClickListener {
            // Started by class name, so renaming that activity is not caught at compile time.
            startActivityForResult(Intent().setClassName(requireContext(), "com.synerix.android.lib.media.editor.ui.MediaBGMListActivity"), 105)
        })
        return binding.root
    }

    /** The song picked in the music list shows in the panel, at the volumes the bars hold. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results leave the panel as it is.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val bars = binding.bgmView.binding
        // Bar progress is divided by 100: progress 80 gives a volume of 0.8.
        binding.bgmView.setBgmInfo(BGMInfo(bars.originalVolumeSeek.progress / 100f, bars.bgmVolumeSeek.progress / 100f,
            data.getParcelableExtra("uri"), data.getStringExtra("name")))
    }
}

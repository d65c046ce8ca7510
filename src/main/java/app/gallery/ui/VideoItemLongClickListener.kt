package app.gallery.ui

import android.view.View
import app.ui.binding2.VideoItemBinding
import com.synerix.android.mix.recorderpro.ui.main.MainActivity

class VideoItemLongClickListener(
    val holder: VideosFragment.VideoViewHolder
) :
    View.OnLongClickListener {
    /**
     * A long press toggles between Normal and VideoEdit according to emptyFlag. It returns true
     * so no click follows.
     */
    override fun onLongClick(view: View?): Boolean {
        // Casting the binding throws if the holder was not bound with a VideoItemBinding.
        val viewModel = (holder.binding as VideoItemBinding).viewModel ?: return false

        if (viewModel.emptyFlag.get()) {
            (holder.fragment.activity as? MainActivity)?.switchMode(RecordMode.Normal)
        } else {
            (holder.fragment.activity as? MainActivity)?.switchMode(RecordMode.VideoEdit)
        }

        return true
    }
}

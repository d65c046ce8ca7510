/*
 * Handles a long press on an image row. It switches the activity to Normal mode when the loading
 * flag is set and to ImageEdit mode otherwise, then returns true. If the row has no view model, it
 * returns false.
 */
package app.gallery.ui

import android.view.View
import com.synerix.android.mix.recorderpro.ui.main.MainActivity

class ImageItemLongClickListener(
    @JvmField val holder: ImagesFragment.ImageViewHolder
) :
    View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        val viewModel = holder.binding.viewModel ?: return false

        if (viewModel.loading.get()) {
            (holder.fragment.activity as? MainActivity)?.switchMode(RecordMode.Normal)
        } else {
            (holder.fragment.activity as? MainActivity)?.switchMode(RecordMode.ImageEdit)
        }

        return true
    }
}

/*
 * Handles a tap on an image row in one of two ways. When the view model's loading flag is set, the
 * tap toggles the item's selection and refreshes the edit-mode counter and select-all state.
 * Otherwise it logs the tap, publishes the view model's selected URIs, sets up the operations
 * service with the holder's URI, clears the item's new badge in the adapter and drops its URL from
 * the shown-URL cache.
 */
package app.gallery.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.editor.ServiceRegistry
import app.media.bgm.UriListHolder
import app.rating.Analytics
import app.rating.ShownUrlCache
import com.xuq.recorder.R

class ImageItemClickListener(@JvmField val view: View, @JvmField val holder: ImagesFragment.ImageViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View) {

        // If the row has not been bound yet, item or view model is null and the tap is ignored.
        val mediaItemImage = holder.binding.item ?: return
        val viewModel = holder.binding.viewModel ?: return
        if (viewModel.loading.get()) {
            // A missing entry counts as unselected, so the first tap on an item selects it.
            viewModel.selectionMap.put(
                mediaItemImage.data.id,
                !(viewModel.selectionMap[mediaItemImage.data.id] ?: false)
            )
            // The counter is read after the toggle, so it already includes this tap.
            RecordMode.ImageEdit.counter.set(viewModel.countSelected())
            viewModel.updateSelectAll()
        } else {
            Analytics.logEvent("r_5_2home_pic_tap")
            UriListHolder.INSTANCE.uris = holder.fragment.imageViewModel.selectedUris
            ServiceRegistry.getOperations().setup(view.context, holder.getSelectedUri())

            if (mediaItemImage.isNew) {
                mediaItemImage.isNew = false
                val rvImages =
                    holder.fragment.findCachedViewById<RecyclerView>(R.id.rvImages)!!
                val adapter = rvImages.adapter
                val imageAdapter = if (adapter is ImagesFragment.ImageAdapter) adapter else null
                if (imageAdapter != null) {
                    // The index is -1 when the item is no longer in the adapter's list, and then
                    // the row is left alone.
                    val index = imageAdapter.currentList.indexOfFirst {
                        it.data.id == mediaItemImage.data.id
                    }
                    if (index >= 0) {
                        imageAdapter.currentList[index].isNew = mediaItemImage.isNew
                        imageAdapter.notifyItemChanged(index)
                    }
                }
            }

            ShownUrlCache.removePicUrl(mediaItemImage.data.uri.toString())

        }
    }
}

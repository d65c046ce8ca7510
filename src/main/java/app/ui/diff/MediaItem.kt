/*
 * Wraps an image with ad and new flags for a RecyclerView list, and supplies the DiffUtil callback
 * used to compare such lists.
 */
package app.ui.diff

import androidx.recyclerview.widget.DiffUtil
import media.model.MediaImage
import java.io.Serializable

class MediaItem(
    val data: MediaImage,
    var isAd: Boolean,
    var isNew: Boolean,
) : Serializable {
    companion object {

        @JvmField
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MediaItem>() {
            // same item
            override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
                // Identity is the image id plus the ad flag, so an ad entry and a normal entry
                // with the same id count as different items.
                return oldItem.isAd == newItem.isAd && oldItem.data.id == newItem.data.id
            }

            // same contents
            override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
                // Relies on MediaImage's equals for data. A change in isNew alone counts as
                // changed content, so the row is rebound.
                return oldItem.isAd == newItem.isAd && oldItem.data == newItem.data && oldItem.isNew == newItem.isNew
            }
        }
    }
}

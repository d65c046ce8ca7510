/*
 * Wraps a video with ad and new flags for list diffing. equals and hashCode cover all three
 * fields, so the DiffUtil content check gives the same answer as ==.
 */
package app.ui.diff

import androidx.recyclerview.widget.DiffUtil
import media.model.MediaVideo

class MediaVideoWrapper(
    val data: MediaVideo,
    val isAd: Boolean,
    var isNew: Boolean
) {

    /**
     * isNew is mutable and part of equals and hashCode, so it must not change while the wrapper
     * sits in a hash-based collection.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaVideoWrapper) return false

        if (data != other.data) return false
        if (isAd != other.isAd) return false
        if (isNew != other.isNew) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data.hashCode()
        // Example: with a data hash of h, isAd true and isNew false give 31 * (31 * h + 1) + 0.
        result = 31 * result + (if (isAd) 1 else 0)
        result = 31 * result + (if (isNew) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "MediaVideoWrapper(data=$data, ad=$isAd, isNew=$isNew)"
    }

    companion object {
        @JvmField
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MediaVideoWrapper>() {
            // same item
            override fun areItemsTheSame(
                oldItem: MediaVideoWrapper,
                newItem: MediaVideoWrapper
            ): Boolean {
                // Identity is the video id plus the ad flag, so an ad entry and a normal entry
                // with the same id are distinct items.
                return oldItem.isAd == newItem.isAd && oldItem.data.id == newItem.data.id
            }

            // same contents
            override fun areContentsTheSame(
                oldItem: MediaVideoWrapper,
                newItem: MediaVideoWrapper
            ): Boolean {
                // These checks are the ones in equals.
                return oldItem.isAd == newItem.isAd && oldItem.data == newItem.data && oldItem.isNew == newItem.isNew
            }
        }
    }
}

package app.editor.diff

import androidx.recyclerview.widget.DiffUtil
import media.model.MediaMusic

/** Compares the background music rows of the music list. */
object MusicDiffCallback {
    val diffCallback = object : DiffUtil.ItemCallback<MediaMusic>() {
        // The same id means the same row, so any other changed field only rebinds that row.
        override fun areItemsTheSame(oldItem: MediaMusic, newItem: MediaMusic) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: MediaMusic, newItem: MediaMusic) = oldItem == newItem
    }
}

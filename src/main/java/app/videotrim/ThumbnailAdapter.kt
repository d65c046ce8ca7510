/*
 * Feeds the trim seek bar one ImageView per thumbnail bitmap held by the activity-scoped thumbnail
 * model. Views are created lazily per position and reused on later calls.
 */
package app.videotrim

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.crop.callback.ItemAdapter
import app.crop.callback.RangeSeekContainer
import com.xuq.recorder.R

class ThumbnailAdapter internal constructor(private val seekBar: RangeSeekContainer, private val fragment: VideoTrimFragment) : ItemAdapter {

    /**
     * Cache keyed by position; convertView is ignored, so each position keeps its own view.
     */
    private val thumbnails = SparseArray<ImageView>()


    /**
     * Uses the screen-based thumbnail count computed by the fragment.
     */
    override fun getViewTypeCount(): Int = fragment.maxThumbNumbers

    override fun getCount(): Int = fragment.thumbnailViewModel.thumbnails.size

    /**
     * The bitmap is rebound on every call, and the view is detached from any old parent because
     * Android refuses to add a view that already has one.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: ImageView? = thumbnails.get(position)
        if (view == null) {
            view = LayoutInflater.from(seekBar.context).inflate(R.layout.item_thumb_view, null, false) as ImageView
            thumbnails.put(position, view)
        }
        view.setImageBitmap(fragment.thumbnailViewModel.thumbnails[position])
        (view.parent as? ViewGroup)?.removeView(view)
        return view
    }
}

/*
 * On click, removes the selected file at a fixed index from the adapter's view model, republishes
 * the list and refreshes the adapter.
 */
package app.feedback

import android.view.View
import com.synerix.android.lib.feedback.FeedbackActivity

class RemoveItemClickListener(
    private val owner: FeedbackActivity.ImageAdapter,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val model = owner.model
        // An out-of-range index removes nothing, but the adapter is still refreshed.
        if (model.selectedFiles.size > index) {
            model.selectedFiles.removeAt(index)
            model.selectedFilesLiveData.value = model.selectedFiles
        }
        owner.notifyDataSetChanged()
    }
}

/*
 * On click, opens the image selector of the adapter's activity when both storage permissions are
 * held. Otherwise it asks for them with request code 0, so the outcome arrives in that activity's
 * permission-result callback.
 */
package app.feedback

import android.view.View
import androidx.core.app.ActivityCompat
import com.synerix.android.lib.feedback.FeedbackActivity
import permissions.dispatcher.PermissionUtils

class StoragePermissionClickListener(private val owner: FeedbackActivity.ImageAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = owner.activity
        if (PermissionUtils.hasSelfPermissions(activity, *StoragePermissions.STORAGE_PERMISSIONS)) {
            activity.openImageSelector()
        } else {
            ActivityCompat.requestPermissions(activity, StoragePermissions.STORAGE_PERMISSIONS, 0)
        }
    }

}

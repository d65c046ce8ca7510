/*
 * Handles a click on any dialog button, ignoring which one, by dismissing the dialog and then
 * starting the media projection request for the activity.
 */
package app.permission.grant

import android.content.DialogInterface
import com.synerix.android.lib.recorder.ui.grant.GrantRecordPermissionActivity

class DismissClickListener(private val activity: GrantRecordPermissionActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        GrantRecordPermissionActivity.requestMediaProjection(activity)
    }
}

/*
 * Finishes the given GrantRecordPermissionActivity whenever the dialog this listener is attached
 * to gets cancelled.
 */
package app.permission.grant

import android.content.DialogInterface
import com.synerix.android.lib.recorder.ui.grant.GrantRecordPermissionActivity

class CancelFinishDialogListener(private val activity: GrantRecordPermissionActivity) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        activity.finish()
    }
}

/*
 * Buttons of the storage-permission re-confirm dialog, with a GrantRecordPermissionActivity as
 * owner. Kind 0 retries by requesting read and write external storage again, and kind 1 gives up
 * and finishes the activity. Both dismiss the dialog and log the choice first.
 */
package unnamed;

import android.content.DialogInterface;

import app.permission.grant.GrantPermissionActivity;
import app.rating.Analytics;

import com.synerix.android.lib.recorder.ui.grant.GrantRecordPermissionActivity;

public final class GrantPermissionDialogListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object owner;

    public GrantPermissionDialogListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            } else {
                // The dialog is dismissed before the activity is finished.
                dialogInterface.dismiss();
                Analytics.logEvent("r_2_3_2media_auth_reconfirm_deny");
                ((GrantRecordPermissionActivity) this.owner).finish();
            }
        } else {
            dialogInterface.dismiss();
            Analytics.logEvent("r_2_3_2media_auth_reconfirm_retry");
            GrantPermissionActivity activity = (GrantRecordPermissionActivity) this.owner;
            String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
            String TAG = GrantRecordPermissionActivity.TAG;
            // Request code 300 identifies this request when the permission result comes back to
            // the activity.
            activity.requestPermissionsCompat(activity, permissions, 300);
        }
    }
}

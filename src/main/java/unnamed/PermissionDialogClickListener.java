/*
 * Buttons of the camera-permission re-confirm dialog. Both kinds dismiss the dialog, run the owner
 * as a Kotlin no-argument function and then log which button was chosen.
 */
package unnamed;

import android.content.DialogInterface;

import app.rating.Analytics;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    /**
     * Must be a Function0; both buttons run the same callback, so the two kinds differ only in the
     * logged event.
     */
    public final Object owner;

    public PermissionDialogClickListener(int i, Object obj) {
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
                // The callback runs before logging, so an exception from it skips the event.
                dialogInterface.dismiss();
                ((kotlin.jvm.functions.Function0) this.owner).invoke();
                Analytics.logEvent("r_2_6_1camera_auth_reconfirm_deny");
            }
        } else {
            dialogInterface.dismiss();
            ((kotlin.jvm.functions.Function0) this.owner).invoke();
            Analytics.logEvent("r_2_6_1camera_auth_reconfirm_retry");
        }
    }
}

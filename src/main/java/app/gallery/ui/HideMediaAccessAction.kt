/*
 * Leads to media access: if the storage permissions are already held, the activity's
 * onMediaAuthGranted runs at once; otherwise the system is asked for them.
 */
package app.gallery.ui

import android.os.Build
import app.recorder.floating.FloatManager
import com.synerix.android.mix.recorderpro.ui.main.MainActivity

internal class HideMediaAccessAction(
    private val activity: MainActivity
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        // on API 23 the floating window is closed before the permission check
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            FloatManager.close()
        }
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(activity, *storagePermissions)) {
            activity.onMediaAuthGranted()
        } else {
            // The answer comes back through the activity's permission result callback with request
            // code 0.
            androidx.core.app.ActivityCompat.requestPermissions(activity, storagePermissions, 0)
        }
    }
}

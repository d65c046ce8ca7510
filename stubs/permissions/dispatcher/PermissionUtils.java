// Stand-in for PermissionsDispatcher's PermissionUtils: checks through the Android API.
package permissions.dispatcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionUtils {
    private PermissionUtils() {}

    public static boolean verifyPermissions(int... grantResults) {
        if (grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Unlike the library, permissions unknown to the device's SDK are not skipped.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}

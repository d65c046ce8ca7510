/*
 * A base activity that closes the floating window before requesting runtime permissions on API 23
 * only. It attaches the window again, collapsed, when a permission result arrives. The two methods
 * pair up, so the window closed in requestPermissionsCompat is restored in
 * onRequestPermissionsResult.
 */
package app.permission.grant

import android.app.Activity
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import app.recorder.floating.FloatManager

open class GrantPermissionActivity: AppCompatActivity() {

    fun requestPermissionsCompat(
        activity: Activity,
        permissions: Array<String>,
        requestCode: Int
    ) {
        // Android 6.0 上请求权限前先关闭悬浮窗
        if (Build.VERSION.SDK_INT == 23) {
            FloatManager.close()
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This runs on every API level, not only 23, so the floating window is attached after each
        // permission result.
        FloatManager.attach(this, isExpanded = false)
    }
}

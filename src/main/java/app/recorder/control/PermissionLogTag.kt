/*
 * Holds one log tag, which permissionTag builds once from a fixed label.
 */
package app.recorder.control

import app.permission.permissionTag

object PermissionLogTag {

    val TAG = permissionTag("PermissionCheckExt")
}

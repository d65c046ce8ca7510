/*
 * Writes the screen recorder's last tag into a Bundle under the "from" key.
 */
package app.permission.grant

import android.os.Bundle
import app.permission.ScreenRecorder

object FromBundleSetter : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("from", ScreenRecorder.lastTag)
    }
}

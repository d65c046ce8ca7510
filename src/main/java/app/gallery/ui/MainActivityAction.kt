/*
 * Starts the activity's face camera through its permission-checked entry point.
 */
package app.gallery.ui

import com.synerix.android.mix.recorderpro.ui.main.MainActivity

internal class MainActivityAction(
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        activity.startFaceCameraWithPermissionCheck()
    }
}

/*
 * A no-argument callback that runs the host fragment's permission-checked face camera start.
 */
package app.settings

class StartFaceCameraAction(private val host: SettingsFragment) : () -> Unit {

    override fun invoke() {
        host.startFaceCameraWithPermissionCheck()
    }
}

/*
 * Mirrors the observed recorder status onto the "openCamera" switch of the settings screen. STOP
 * or IDLE clears the switch and START sets it. Any other status, or a null value, leaves the
 * switch as it is.
 */
package app.settings

import androidx.lifecycle.Observer
import androidx.preference.SwitchPreferenceCompat
import app.fenvodor.FenvoDorState

internal class CameraStateObserver(private val settingsFragment: SettingsFragment) :
    Observer<FenvoDorState.Status> {
    override fun onChanged(state: FenvoDorState.Status?) {
        val checkPreference = settingsFragment.findPreference<SwitchPreferenceCompat>("openCamera")
        // If no preference with this key exists yet, the update is skipped.
        if (checkPreference != null) {
            if (FenvoDorState.Status.STOP == state || FenvoDorState.Status.IDLE == state) {
                if (checkPreference.isChecked) {
                    checkPreference.isChecked = false
                }
            } else if (FenvoDorState.Status.START == state) {
                if (!checkPreference.isChecked) {
                    checkPreference.isChecked = true
                }
            }
        }
    }
}

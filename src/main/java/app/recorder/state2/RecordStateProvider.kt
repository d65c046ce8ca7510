/*
 * Exposes two settings through RecordCapability, reading RecordSettings on every access: the
 * countdown seconds as limit and the hide-window-while-recording flag as isEnabled.
 */
package app.recorder.state2

import app.recorder.state.RecordCapability
import app.settings.RecordSettings

object RecordStateProvider : RecordCapability {
    override val limit: Int
        get() = RecordSettings.countdownSeconds
    override val isEnabled: Boolean
        get() = RecordSettings.isHideWindowInRecording
}

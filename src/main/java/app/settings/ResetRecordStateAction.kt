/*
 * A no-argument callback that puts the shared recorder status back to IDLE.
 */
package app.settings

import app.fenvodor.FenvoDorState

object ResetRecordStateAction : () -> Unit {
    override fun invoke() {
        FenvoDorState.statusState.value = FenvoDorState.Status.IDLE
    }
}

/*
 * A shared zero-argument callback that does nothing, for use as a placeholder action.
 */
package app.recorder.control

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}

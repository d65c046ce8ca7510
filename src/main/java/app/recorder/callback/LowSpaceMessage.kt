/*
 * Supplies a fixed log message, on demand, for the low-space warning.
 */
package app.recorder.callback

object LowSpaceMessage : () -> String {
    override fun invoke(): String {
        return "method->record reminder space is not enough，show space warning soon"
    }
}

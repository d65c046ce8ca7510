/*
 * Describes a capability by an on/off flag and an integer limit.
 */
package app.recorder.state

interface RecordCapability {
    val isEnabled: Boolean
    val limit: Int
}

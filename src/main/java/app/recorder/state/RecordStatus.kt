/*
 * True while the event is Recording or Paused; the getter is synchronized.
 */
package app.recorder.state

@get:Synchronized
val RecordEvent.isCapturing: Boolean
    get() = this is RecordEvent.Recording || this == RecordEvent.Paused

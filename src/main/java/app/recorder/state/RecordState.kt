/*
 * Recording states observed through the LiveData that startRecording returns.
 */
package app.recorder.state

enum class RecordState {
    Idle, Grant, Countdown, Start, Recording, Pause, Resume, End, Error
}

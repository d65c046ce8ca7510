package app.recorder.util

import app.recorder.state.RecordState

/** The main screen's record button state: 0 ready, 1 starting, 2 recording, 3 paused. */
object RecordStateMapper {
    fun stateCode(state: RecordState) = when (state) {
        RecordState.Idle, RecordState.End, RecordState.Error -> 0
        RecordState.Grant, RecordState.Countdown, RecordState.Start -> 1
        RecordState.Recording, RecordState.Resume -> 2
        RecordState.Pause -> 3
    }
}

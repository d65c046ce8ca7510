/*
 * Recorder commands, covering record control, snapshot, navigation and exit.
 */
package app.recorder.progress.event

enum class RecordEvent {
    StartRecord,
    PauseRecord,
    ResumeRecord,
    StopRecord,
    TakeSnapShot,
    GotoMediaList,
    GotoHome,
    GotoHomeWithRecResultAd,
    GotoHomeWithSettingsAd,
    Exit,
}

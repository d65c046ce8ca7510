package app.permission;

import static org.junit.Assert.assertEquals;

import app.recorder.state.RecordState;
import java.util.EnumSet;
import org.junit.Test;

/**
 * The rule the recorder rests on (ScreenRecorder's stop, SnapshotAgent, RecordLifecycleMonitor):
 * a recording is on from Start through Recording, Pause and Resume; before it (Idle, Grant,
 * Countdown) and after it (End, Error) it is not.
 */
public class RecordingStateRuleTest {
    @Test
    public void onlyStartToResumeCountAsRecording() {
        EnumSet<RecordState> recording = EnumSet.noneOf(RecordState.class);
        // Every value is checked, so a new state must land on one side of the rule.
        for (RecordState s : RecordState.values()) {
            if (PermissionUtilsKtKt.isRecording(s)) recording.add(s);
        }
        // EnumSet equality fails on any state added or missing.
        assertEquals(EnumSet.of(RecordState.Start, RecordState.Recording, RecordState.Pause, RecordState.Resume), recording);
    }
}

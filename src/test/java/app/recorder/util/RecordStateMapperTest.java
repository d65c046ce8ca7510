package app.recorder.util;

import static org.junit.Assert.assertEquals;

import app.recorder.state.RecordState;
import org.junit.Test;

/** The record button's state code: ready, starting, recording or paused, for every recorder state. */
public class RecordStateMapperTest {
    @Test
    public void everyStateMapsToItsButtonCode() {
        RecordStateMapper m = RecordStateMapper.INSTANCE;
        assertEquals(0, m.stateCode(RecordState.Idle));
        assertEquals(1, m.stateCode(RecordState.Grant));
        assertEquals(1, m.stateCode(RecordState.Countdown));
        assertEquals(1, m.stateCode(RecordState.Start));
        assertEquals(2, m.stateCode(RecordState.Recording));
        assertEquals(3, m.stateCode(RecordState.Pause));
        assertEquals(2, m.stateCode(RecordState.Resume));
        assertEquals(0, m.stateCode(RecordState.End));
        assertEquals(0, m.stateCode(RecordState.Error));
    }
}

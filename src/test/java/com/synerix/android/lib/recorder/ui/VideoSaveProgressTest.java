/*
 * Runs the progress activity under Robolectric with a plain Application, then pushes values into
 * the progress holder on its companion. After each push it reads the percentage text and the
 * finishing flag.
 */
package com.synerix.android.lib.recorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;
import com.xuq.recorder.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The save progress page shows the progress it is given and closes at 100, capping above it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // RecorderApp is not built yet
public class VideoSaveProgressTest {

    @Test
    public void showsProgressAndClosesWhenDone() {
        VideoSaveProgressActivity activity = Robolectric.setupActivity(VideoSaveProgressActivity.class);
        TextView text = activity.findViewById(R.id.tvProgress);

        // setupActivity has already resumed the activity, so 40 must reach the text before the
        // next line reads it.
        VideoSaveProgressActivity.Companion.getProgress().setValue(40);
        assertEquals("40%", text.getText().toString());
        assertFalse(activity.isFinishing());

        // 130 checks the cap: the text reads 100%, not 130%, and this same value closes the
        // activity.
        VideoSaveProgressActivity.Companion.getProgress().setValue(130);
        assertEquals("100%", text.getText().toString());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Opens MediaPlayerActivity on the 20 s host video and follows RecorderVideoView through playback.
 * Playback starts once the video is prepared, and the play icon toggles between PAUSE and PLAYING.
 * A seek-bar drag moves the player to 5000 ms, and idling the looper lets playback run to the end.
 * The seek bar and both time labels are checked against the player's position and length.
 */
package app.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;
import java.time.Duration;
import app.media.editor.util.TimeFormat;
import com.synerix.android.lib.media.editor.ui.MediaPlayerActivity;
import com.synerix.android.lib.media.editor.widget.RecorderVideoView;
import com.xuq.recorder.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The player opens a video and plays it; pause, play and seek move its state; it plays on to the end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerTest {

    @Test
    public void playPauseAndSeek() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Host.video(app);
        Intent intent = new Intent(app, MediaPlayerActivity.class).putExtra("edit_media_uri", uri);
        MediaPlayerActivity activity = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
        RecorderVideoView view = activity.findViewById(R.id.recorder_video_view);
        assertFalse(activity.isFinishing());
        // The view keeps the Uri passed in the edit_media_uri extra.
        assertEquals(uri, view.sourceUri);
        assertNull(activity.getSupportActionBar()); // no app bar over the player's own title

        MediaPlayer player = view.videoMediaPlayer; // the phone's player behind the view, prepared
        assertTrue(player.isPlaying());
        assertFalse(view.pendingPlay);
        SeekBar seek = activity.findViewById(R.id.video_seek);
        // The bar's max is the video's length in milliseconds, 20000 from Host.video.
        assertEquals(20000, seek.getMax());
        assertEquals(TimeFormat.formatWithoutTenths(20000), ((TextView) activity.findViewById(R.id.right_time)).getText().toString());

        activity.findViewById(R.id.icon_video_play).performClick();
        assertEquals(RecorderVideoView.PlayerState.PAUSE, view.videoState);
        assertFalse(view.views.videoView.isPlaying());
        activity.findViewById(R.id.icon_video_play).performClick();
        assertEquals(RecorderVideoView.PlayerState.PLAYING, view.videoState);
        assertTrue(view.views.videoView.isPlaying());

        // The start and stop tracking calls surround setProgress the way a drag would, and the
        // looper is drained before the position is read.
        shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
        seek.setProgress(5000);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, player.getCurrentPosition());
        assertEquals(TimeFormat.formatWithoutTenths(5000), ((TextView) activity.findViewById(R.id.left_time)).getText().toString());

        // From 5000 ms, 15 s of playback remain; 16 s of looper time covers that with a second to
        // spare, after which the bar rests at its max.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // plays on to the end
        assertFalse(view.views.videoView.isPlaying());
        assertEquals(seek.getMax(), seek.getProgress());
    }
}

/*
 * Runs the background-music path through the editor. A 2048-byte file of zeros is registered with
 * ShadowMediaPlayer as a 5 s song, and the music panel's add action starts a picker whose result
 * is fed back by hand. Both volume bars are then set, and the save flow from TrimSaveTest.save
 * captures the SaveParams sent to the save service. The test checks the music Uri, both volumes,
 * and that one video lands in the movies directory.
 */
package app.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;
import app.editor.model.SaveParams;
import app.recorder.control.MediaDirectories;
import com.synerix.android.lib.media.editor.ui.MediaEditActivity;
import com.xuq.recorder.R;
import java.io.File;
import java.io.FileOutputStream;
import media.MediaRepository;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A music track chosen in the editor, with its volumes, reaches the mix and the save ends in a new video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BgmMixTest {

    @Test
    public void chosenMusicAndVolumesAreMixedIntoTheSavedVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Host.video(app);
        File song = new File(app.getFilesDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[2048]);
        }
        Uri music = Uri.fromFile(song);
        // Robolectric's MediaPlayer cannot read the file, so the song's length (5000 ms, no
        // preparation delay) is given for this data source by hand.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, music), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaEditActivity activity = TrimSaveTest.editor(app, uri);

        activity.findViewById(R.id.music_ll).performClick();
        activity.findViewById(R.id.add_music_action_tv).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The picker itself never runs: its result is delivered directly, with the same name and
        // uri extras that the music list returns.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("name", "song").putExtra("uri", music));
        ((SeekBar) activity.findViewById(R.id.original_volume_seek)).setProgress(60);
        ((SeekBar) activity.findViewById(R.id.bgm_volume_seek)).setProgress(40);
        // sure_iv confirms the music panel before the toolbar's save item is invoked.
        activity.findViewById(R.id.sure_iv).performClick();
        activity.binding.toolBar.getMenu().performIdentifierAction(R.id.save_video, 0);

        SaveParams params = TrimSaveTest.save(app, shadowOf(app).getNextStartedActivity());
        assertEquals(music, params.bgm.getUri());
        // Progress is expected to be divided by 100: 60 gives 0.6 for the video's own sound and 40
        // gives 0.4 for the music.
        assertEquals(0.6f, params.video.getVolume(), 0.001f);
        assertEquals(0.4f, params.bgm.getVolume(), 0.001f);
        // This is the same fetchVideos query as in TrimSaveTest, so one result means the save
        // produced one new video.
        assertEquals(1, MediaRepository.INSTANCE.fetchVideos(app, MediaDirectories.INSTANCE.getMoviesDir(), "screenRecorder0").size());
    }
}

package app.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;
import com.synerix.android.lib.media.ShadowMediaNative;
import com.synerix.android.lib.media.editor.save.service.SaveService;
import com.synerix.android.lib.media.editor.ui.MediaEditActivity;
import com.synerix.android.lib.media.editor.ui.SaveActivity;
import com.xuq.recorder.R;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/** A music track chosen in the editor, with its volumes, reaches the mix task. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = BgmMixTest.MixingMediaNative.class)
public class BgmMixTest {

    /** The native library as a device has it for these calls: the audio is extracted, the mix is recorded. */
    @Implements(className = "com.synerix.android.lib.media.MediaNative")
    public static class MixingMediaNative extends ShadowMediaNative {
        static volatile Object[] mixed;

        @Implementation protected static int audioExtract(String path, long startUs, long endUs, String target) {
            return audioExtractByFd(null, startUs, endUs, target);
        }

        @Implementation protected static int audioExtractByFd(FileDescriptor fd, long startUs, long endUs, String target) {
            try (FileOutputStream out = new FileOutputStream(target)) {
                out.write(1);
                return 0;
            } catch (Exception e) {
                return -1;
            }
        }

        @Implementation protected static int audioMix(String path1, String path2, String target, float volume1, float volume2, boolean autoDuration) {
            mixed = new Object[] {path2, volume1, volume2};
            return 0;
        }
    }

    @Test
    public void chosenMusicAndVolumesReachMix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(app.getExternalFilesDir("Movies"), 1 << 20, 1 << 20, 1 << 20);
        Uri uri = Host.video(app);
        File song = new File(app.getFilesDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[2048]);
        }
        Uri music = Uri.fromFile(song);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, music), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaEditActivity activity = TrimSaveTest.editor(app, uri);
        Host.prepare(activity.binding.recorderVideoView, uri, 20000);

        activity.findViewById(R.id.music_ll).performClick();
        activity.findViewById(R.id.add_music_action_tv).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("name", "song").putExtra("uri", music));
        ((SeekBar) activity.findViewById(R.id.original_volume_seek)).setProgress(60);
        ((SeekBar) activity.findViewById(R.id.bgm_volume_seek)).setProgress(40);
        activity.findViewById(R.id.sure_iv).performClick();
        activity.binding.toolBar.getMenu().performIdentifierAction(R.id.save_video, 0);

        SaveService service = Robolectric.buildService(SaveService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SaveService.class), service.onBind(null));
        Robolectric.buildActivity(SaveActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && MixingMediaNative.mixed == null; i++) {
            Thread.sleep(25);
        }
        Object[] mixed = MixingMediaNative.mixed;
        assertTrue(mixed != null);
        assertEquals(song.getPath(), mixed[0]);
        assertEquals(0.6f, (Float) mixed[1], 0.001f);
        assertEquals(0.4f, (Float) mixed[2], 0.001f);
    }
}

/*
 * Tests the editor's trim and save flow. The editor helper opens MediaEditActivity on a video, and
 * the trimmer helper opens the Trim panel and lays out its range bar. The save helper opens
 * SaveActivity while a spy binder sits between the page and SaveService, recording the SaveParams
 * passed to setConfig. One test places the range and checks the saved clip, duration and size; the
 * other drags one thumb onto the other.
 */
package app.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import app.editor.model.IntRange;
import app.media.editor.bgm.RangeSeekBarView;
import app.recorder.control.MediaDirectories;
import java.time.Duration;
import java.util.List;
import media.MediaRepository;
import media.model.MediaVideo;
import app.editor.model.SaveParams;
import app.editor.bgm.databinding.VideoEditBindingBase;
import app.editor.save.ipc.ExportCallback;
import app.editor.save.ipc.ServiceControl;
import com.synerix.android.lib.media.editor.save.service.SaveService;
import com.synerix.android.lib.media.editor.ui.MediaEditActivity;
import com.synerix.android.lib.media.editor.ui.SaveActivity;
import com.synerix.android.lib.media.editor.widget.VideoTrimmerView;
import com.xuq.recorder.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Trim in the editor, save, and the save service's answer on the progress page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrimSaveTest {

    static MediaEditActivity editor(Application app, Uri uri) {
        Intent intent = new Intent(app, MediaEditActivity.class).putExtra("edit_media_uri", uri);
        return Robolectric.buildActivity(MediaEditActivity.class, intent).setup().get();
    }

    /** Opens the save page with the editor's intent; the service's config is kept as it passes. Waits until the page says saved and shows the saved video's picture. */
    public static SaveParams save(Application app, Intent next) throws Exception {
        // The intent must be the one the editor started for SaveActivity; any other target fails
        // here.
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        SaveService service = Robolectric.buildService(SaveService.class).create().get();
        // The real binder comes from a directly built service, so that the spy can forward each
        // call to it.
        IBinder real = service.onBind(null);
        SaveParams[] received = new SaveParams[1];
        ServiceControl.Stub spy = new ServiceControl.Stub() {
            // Only setConfig records anything; every method forwards to the real binder, so the
            // save runs as usual.
            @Override public void setConfig(SaveParams config) throws android.os.RemoteException {
                received[0] = config;
                ServiceControl.Stub.asInterface(real).setConfig(config);
            }
            @Override public void stopService() throws android.os.RemoteException {
                ServiceControl.Stub.asInterface(real).stopService();
            }
            @Override public void registerCallback(ExportCallback cb) throws android.os.RemoteException {
                ServiceControl.Stub.asInterface(real).registerCallback(cb);
            }
        };
        // Binding to SaveService now returns the spy, so the page's bindService reaches the spy
        // rather than the real binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SaveService.class), spy);
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, next).setup().get();
        String done = app.getString(R.string.result_save_finish_success);
        // Polls up to 400 times, each round sleeping 25 ms of real time and advancing the looper
        // 100 ms, until the status reads the success string; the real sleep gives other threads
        // time to work.
        for (int i = 0; i < 400 && !done.equals(save.getExportViewModel().statusMessage.getValue()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the encoder's delayed stop
        }
        assertEquals(done, save.getExportViewModel().statusMessage.getValue());
        shadowOf(Looper.getMainLooper()).idle();
        // The stub view holds its data binding under R.id.dataBinding, and a drawable on ivPreview
        // shows the saved video's picture was loaded.
        VideoEditBindingBase shown = (VideoEditBindingBase) save.getExportViewModel().getStubView().getTag(R.id.dataBinding);
        assertNotNull(shown.ivPreview.getDrawable());
        return received[0];
    }

    /** The editor's Trim panel, its range bar laid out 1000 wide. */
    private static VideoTrimmerView trimmer(MediaEditActivity activity) {
        activity.findViewById(R.id.trim_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoTrimmerView trimmer = (VideoTrimmerView) activity.binding.editVideoActionFl.getChildAt(0);
        trimmer.rangeSeekBar.layout(0, 0, 1000, 100);
        return trimmer;
    }

    @Test
    public void trimmedRangeIsSavedAsANewVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaEditActivity activity = editor(app, Host.video(app));
        VideoTrimmerView trimmer = trimmer(activity);
        assertNotNull(trimmer.rangeSeekBar);
        // The usable track is the bar's width minus one thumb, and the bounds sit a quarter and a
        // half along it, offset by the thumb: with a 40 px thumb, width is 960 and the bounds are
        // 280 and 520.
        int width = 1000 - trimmer.rangeSeekBar.thumbWidth;
        trimmer.rangeSeekBar.leftBound = trimmer.rangeSeekBar.thumbWidth + width / 4;
        trimmer.rangeSeekBar.rightBound = trimmer.rangeSeekBar.thumbWidth + width / 2;
        // Seek positions are floored to whole seconds (5234 becomes 5000), and the saved clip must
        // match these floored values.
        long start = trimmer.rangeSeekBar.getMinSeekPos() / 1000 * 1000;
        long end = trimmer.rangeSeekBar.getMaxSeekPos() / 1000 * 1000;
        assertTrue(start > 0 && end > start);
        trimmer.findViewById(R.id.edit_ok_iv).performClick();

        activity.binding.toolBar.getMenu().performIdentifierAction(R.id.save_video, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        SaveParams received = save(app, next);
        IntRange clip = received.video.getClips().get(0);
        assertEquals(start, clip.lower);
        assertEquals(end, clip.upper);
        List<MediaVideo> saved = MediaRepository.INSTANCE.fetchVideos(app, MediaDirectories.INSTANCE.getMoviesDir(), "screenRecorder0");
        assertEquals(1, saved.size());
        assertEquals(end - start, saved.get(0).getDuration(), 1000 / 30); // the kept range's length, within a frame
        // one encoded buffer (4096 bytes here) a frame at 30 fps, for the range alone
        long frames = saved.get(0).getSize() / 4096;
        // A 5 s range at 30 fps gives 150 frames, so the file should hold about 150 buffers of
        // 4096 bytes, give or take 3.
        assertEquals((end - start) * 30 / 1000, frames, 3);
    }

    @Test
    public void emptyRangeIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RangeSeekBarView bar = trimmer(editor(app, Host.video(app))).rangeSeekBar;
        bar.leftBound = 300;
        bar.rightBound = 700;

        // drag the right thumb onto the left one: it stops the minimum gap short
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 700, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 50, 0));
        // The right thumb stops at the left bound plus minRangeWidth, so the range keeps a
        // positive length.
        assertEquals(300 + bar.minRangeWidth, bar.rightBound);
        assertTrue(bar.getMaxSeekPos() > bar.getMinSeekPos());
    }
}

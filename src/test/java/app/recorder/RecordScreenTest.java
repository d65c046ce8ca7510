package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaFormat;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.ad.agent.AdRegistry;
import app.host.Phone;
import app.permission.ScreenRecorder;
import app.settings.RecordSettings;
import app.rating.ExecutorHolder;
import app.recorder.callback.MediaCodecEngine;
import app.recorder.callback.RecorderAgent;
import app.recorder.control.MediaDirectories;
import app.recorder.state.RecordState;
import app.ui.binding2.RecordControlsBinding;
import com.synerix.android.lib.recorder.service.RecorderService;
import com.synerix.android.lib.recorder.ui.grant.GrantRecordPermissionActivity;
import com.synerix.android.lib.recorder.ui.glance.SnapshotGlanceActivity;
import com.synerix.android.lib.recorder.ui.glance.VideoGlanceActivity;
import com.synerix.android.mix.recorderpro.ui.main.MainActivity;
import com.xuq.recorder.R;
import java.io.InputStream;
import java.time.Duration;
import media.MediaRepository;
import media.model.MediaVideo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Recording from the main screen's record button: the grant page asks for the projection, the
 * service records through the encoders into a new MediaStore entry; a refused projection is
 * explained; the notification's screenshot button saves a picture of the screen and opens its page.
 * The host plays the phone: encoders, mirroring into an ImageReader, MediaStore with files, free
 * space, consent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<RecorderService> service;
    private int startId;

    @Before
    public void phone() {
        // Each test gets the host's phone state anew.
        Phone.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        // A projection kept from another test would skip the grant page.
        ScreenRecorder.INSTANCE.releaseProjection();
        ScreenRecorder.INSTANCE.setProjectionIntent(null);
        RecordSettings.INSTANCE.getPrefs().edit().clear().commit(); // kept from another test
    }

    /** What outlives the test: the recorder's state, the ad clock and the loaded ads. */
    @After
    public void leave() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the delayed ad config fetch of going to the foreground
        // Waits for an empty task queued behind the executor's work.
        ExecutorHolder.INSTANCE.getExecutor().submit(() -> { }).get();
        // Then runs what that work posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // ScreenRecorder's state is static and outlives Robolectric's reset.
        ScreenRecorder.recordState = RecordState.Idle;
        AdRegistry.getAdsByPlacement().clear();
    }

    /** Lets time pass; the services the program starts get their commands, as on a phone. */
    private void run(long ms) throws InterruptedException {
        // Time passes in steps of 100 ms: run(250) passes 200 ms.
        for (int i = 0; i < ms / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep lets the encoder and muxer threads, which run on real time, keep up
            // with the looper's clock.
            Thread.sleep(20);
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                // One service serves the whole test. It is created on the first intent; each
                // intent becomes a command with a rising startId.
                if (service == null) service = Robolectric.buildService(RecorderService.class, next).create();
                service.get().onStartCommand(next, 0, ++startId);
            }
        }
    }

    /** A tap on a button of the service's notification. */
    private void press(int id) {
        // The service's notification has id 1.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        // The content view is inflated into a spare parent so its button can be clicked.
        shown.contentView.apply(app, new FrameLayout(app)).findViewById(id).performClick();
    }

    /** The size and bitrate the video encoder is configured with, while it records. */
    private static void assertEncoder(int width, int height, int bitrate) {
        // The format the codec was configured with, read while it records.
        MediaFormat format = ((MediaCodecEngine) RecorderAgent.INSTANCE.getRecorder()).getVideoEncoder().getCodec().getInputFormat();
        assertEquals(width + "x" + height + " " + bitrate, format.getInteger(MediaFormat.KEY_WIDTH) + "x"
                + format.getInteger(MediaFormat.KEY_HEIGHT) + " " + format.getInteger(MediaFormat.KEY_BIT_RATE));
    }

    /** The videos tab's entry of a recording. */
    private MediaVideo listed(Uri uri) {
        return MediaRepository.INSTANCE.fetchVideos(app, MediaDirectories.INSTANCE.getMoviesDir(), "screenRecorder0")
                .stream().filter(video -> video.getUri().equals(uri)).findFirst().get();
    }

    // One test: the recorder's state lives in objects that outlive Robolectric's per-test reset.
    @Test
    public void recordButtonAsksForTheProjectionAndRecordsIntoANewVideoEntry() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> mainPage = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainPage.get();
        // Set after the main page opens and before the tap, since the size is read when recording
        // starts.
        RecordSettings.INSTANCE.getPrefs().edit().putString("resolution", "720P").commit();
        RecordControlsBinding binding = (RecordControlsBinding)
                ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).getTag(R.id.dataBinding);
        binding.startButton.performClick();
        run(300);
        Intent grantIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(GrantRecordPermissionActivity.class.getName(), grantIntent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<GrantRecordPermissionActivity> grantPage =
                Robolectric.buildActivity(GrantRecordPermissionActivity.class, grantIntent).setup();
        GrantRecordPermissionActivity grant = grantPage.get();

        // refused: explained, nothing recorded; the dialog's button asks again
        Intent capture = shadowOf(grant).getNextStartedActivityForResult().intent;
        // A refusal carries no data.
        shadowOf(grant).receiveResult(capture, Activity.RESULT_CANCELED, null);
        run(300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.vidma_projection_permisson_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(RecordState.Idle, ScreenRecorder.recordState);
        // Nothing records, so no service is started.
        assertEquals(null, shadowOf(app).getNextStartedService());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(300);

        // granted: after the countdown the service records into a new MediaStore entry
        capture = shadowOf(grant).getNextStartedActivityForResult().intent;
        long first = System.currentTimeMillis();
        // The grant result carries the consent data the host's projection accepts.
        shadowOf(grant).receiveResult(capture, Activity.RESULT_OK, Phone.projectionConsent());
        // 6 s covers the countdown and the start of recording.
        run(6000);
        assertTrue(grant.isFinishing());
        grantPage.pause().stop().destroy(); // the grant page closes, the main screen shows
        Uri entry;
        assertEquals(RecordState.Recording, ScreenRecorder.recordState);
        // 720P on this 320x470 screen: 720 wide, the height scaled alike; 0.28 bits a pixel at 30 fps, 10% over
        assertEncoder(720, 1056, 7025356);
        // MediaStore is empty before this, so the first row is the new recording.
        try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.getContentUri("external"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(c.getColumnIndexOrThrow("_display_name")).endsWith(".mp4"));
            entry = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), c.getLong(c.getColumnIndexOrThrow("_id")));
        }

        // the notification's buttons pause, resume and stop; the result page opens with the entry
        press(R.id.notification_pause);
        run(1000);
        assertEquals(RecordState.Pause, ScreenRecorder.recordState);
        // The time recorded before the resume.
        long beforePause = ScreenRecorder.INSTANCE.getRecordingDuration();
        press(R.id.notification_resume);
        run(1000);
        assertEquals(RecordState.Recording, ScreenRecorder.recordState);
        long afterResume = ScreenRecorder.INSTANCE.getRecordingDuration(); // the timer goes on from the time recorded before the pause
        // After 1000 ms of recording, at least 500 ms must be added, which leaves room for the
        // resume to take hold.
        assertTrue(beforePause + " then " + afterResume + " ms", beforePause > 0 && afterResume >= beforePause + 500);
        press(R.id.notification_pause);
        run(500);
        press(R.id.notification_resume);
        press(R.id.notification_pause); // paused again at once, within the 200 ms that show Resume: it stays paused
        run(1000);
        assertEquals(RecordState.Pause, ScreenRecorder.recordState);
        press(R.id.notification_resume);
        run(1000);

        // the screenshot button: its result page opens with the new image entry
        press(R.id.notification_screenshot);
        run(2000);
        // Other pages may start first, so those are skipped until the snapshot page.
        Intent shotPage = shadowOf(app).getNextStartedActivity();
        while (shotPage != null && !SnapshotGlanceActivity.class.getName().equals(shotPage.getComponent().getClassName())) shotPage = shadowOf(app).getNextStartedActivity();
        assertEquals(SnapshotGlanceActivity.class.getName(), shotPage.getComponent().getClassName());
        try (Cursor c = app.getContentResolver().query(shotPage.getParcelableExtra("snapshot_path"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(c.getColumnIndexOrThrow("_display_name")).endsWith(".jpg"));
        }
        // the picture holds the screen: the main screen as it shows, point by point
        Bitmap shot;
        try (InputStream in = app.getContentResolver().openInputStream(shotPage.getParcelableExtra("snapshot_path"))) {
            shot = BitmapFactory.decodeStream(in);
        }
        Bitmap screen = Bitmap.createBitmap(shot.getWidth(), shot.getHeight(), Bitmap.Config.ARGB_8888);
        // The main window is drawn unscaled into a bitmap of the shot's size, to compare with it.
        main.getWindow().getDecorView().draw(new Canvas(screen));
        int alike = 0;
        for (int i = 0; i < 100; i++) {
            // A 10x10 grid of points: i = 23 samples x = 3/10 of the width and y = 2/10 of the
            // height.
            int x = i % 10 * shot.getWidth() / 10, y = i / 10 * shot.getHeight() / 10, a = shot.getPixel(x, y), b = screen.getPixel(x, y);
            // A summed channel difference under 60 counts as alike, and 90 of 100 points must be
            // alike. This leaves room for JPEG's lossy compression.
            if (Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 60) alike++;
        }
        assertTrue("alike: " + alike, alike >= 90);
        SnapshotGlanceActivity glance = Robolectric.buildActivity(SnapshotGlanceActivity.class, shotPage).setup().get();
        assertNull(glance.getSupportActionBar()); // the picture alone, no app bar
        // Waits up to 100 steps of 100 ms, 10 s in all.
        for (int i = 0; i < 100 && !glance.isFinishing(); i++) run(100); // it closes itself
        press(R.id.notification_stop);
        run(3000);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoGlanceActivity.class.getName(), result.getComponent().getClassName());
        // The result page gets the same entry that was made when recording began.
        assertEquals(entry, result.getParcelableExtra("record_video_path"));
        Robolectric.buildActivity(VideoGlanceActivity.class, result).setup().pause().stop().destroy(); // the result page opens
        long paused = listed(entry).getDuration(); // the pause is left out, not shifted by the phone's uptime
        // The paused time is left out, so the duration is shorter than the wall time since the
        // grant.
        assertTrue(paused + " ms", paused > 0 && paused < System.currentTimeMillis() - first);

        // 1080P in the settings, no countdown: the next recording, the projection still allowed, starts at once
        RecordSettings.INSTANCE.getPrefs().edit().putString("resolution", "1080P").putString("countdown", "0").commit();
        // The countdown is "0" and the projection is still held, so no grant page comes.
        long started = System.currentTimeMillis();
        binding.startButton.performClick();
        run(2000);
        assertEquals(RecordState.Recording, ScreenRecorder.recordState);
        // 470 * 1080 / 320 = 1586.25 gives a height of 1586. 1080 * 1586 * 30 * 0.28 * 1.1 =
        // 15827011.2 gives the bitrate.
        assertEncoder(1080, 1586, 15827011);
        press(R.id.notification_stop);
        run(3000);
        // the videos tab lists it first, below the ad row, with its size and the time it recorded
        Uri second = shadowOf(app).getNextStartedActivity().getParcelableExtra("record_video_path");
        // The second recording's URI, from its result page.
        MediaVideo listed = listed(second);
        RecyclerView videos = main.findViewById(R.id.rvVideos);
        // Child 0 is the ad row, so the newest video is child 1.
        assertEquals(listed.getName().replace(".mp4", ""), ((TextView) videos.getChildAt(1).findViewById(R.id.video_name)).getText().toString());
        assertEquals("1080x1586", listed.getResolution());
        assertTrue(listed.getDuration() + " ms", listed.getDuration() > 0 && listed.getDuration() < System.currentTimeMillis() - started);
        mainPage.pause().stop().destroy();
    }
}

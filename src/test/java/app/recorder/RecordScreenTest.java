package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.ad.agent.AdRegistry;
import app.permission.ScreenRecorder;
import app.settings.RecordSettings;
import app.rating.ExecutorHolder;
import app.recorder.state.RecordState;
import app.ui.binding2.RecordControlsBinding;
import com.synerix.android.lib.recorder.service.RecorderService;
import com.synerix.android.lib.recorder.ui.grant.GrantRecordPermissionActivity;
import com.synerix.android.lib.recorder.ui.glance.SnapshotGlanceActivity;
import com.synerix.android.lib.recorder.ui.glance.VideoGlanceActivity;
import com.synerix.android.mix.recorderpro.ui.main.MainActivity;
import com.xuq.recorder.R;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import media.MediaRepositoryTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * Recording from the main screen's record button: the grant page asks for the projection, the
 * service records through the encoders into a new MediaStore entry; a refused projection is
 * explained; the notification's screenshot button saves an image and opens its page. The host
 * plays the phone: encoders, mirroring into an ImageReader, MediaStore with files, free space, consent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordScreenTest.ShadowSurfaceCodec.class, app.render.ShadowEgl14.class,
        RecordScreenTest.ShadowMirroring.class, RecordScreenTest.ShadowScreenImage.class})
public class RecordScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<RecorderService> service;
    private int startId;

    /** The phone's encoders take the screen through an input surface, which hands them a frame every 30 ms. */
    @Implements(MediaCodec.class)
    public static class ShadowSurfaceCodec extends ShadowMediaCodec {
        private volatile boolean surfaceInput;

        @Implementation
        protected Surface createInputSurface() {
            surfaceInput = true;
            return new Surface(new SurfaceTexture(0));
        }

        @RealObject private MediaCodec self;

        @Implementation
        protected void setCallback(MediaCodec.Callback app, Handler handler) {
            reflector(CodecReflector.class, self).setCallback(app == null ? null : new MediaCodec.Callback() {
                @Override public void onInputBufferAvailable(MediaCodec codec, int index) {
                    if (!surfaceInput) { app.onInputBufferAvailable(codec, index); return; }
                    try {
                        Thread.sleep(30);
                        codec.queueInputBuffer(index, 0, codec.getInputBuffer(index).capacity(), System.nanoTime() / 1000, 0);
                    } catch (InterruptedException | IllegalStateException released) { }
                }
                @Override public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                    app.onOutputBufferAvailable(codec, index, info);
                }
                @Override public void onError(MediaCodec codec, MediaCodec.CodecException e) { app.onError(codec, e); }
                @Override public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) { app.onOutputFormatChanged(codec, format); }
            }, handler);
        }

        @ForType(MediaCodec.class)
        interface CodecReflector {
            @Direct void setCallback(MediaCodec.Callback callback, Handler handler);
        }
    }

    /** The phone mirrors the screen into a projection's virtual display: a frame reaches an ImageReader's surface. */
    @Implements(MediaProjection.class)
    public static class ShadowMirroring {
        @RealObject private MediaProjection self;

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags, Surface surface,
                VirtualDisplay.Callback callback, Handler handler) {
            VirtualDisplay display = reflector(ProjectionReflector.class, self).createVirtualDisplay(name, width, height, dpi, flags, surface, callback, handler);
            // an ImageReader's surface takes a drawn frame; the encoder's gets its frames from the codec
            if (surface != null && surface.getClass() != Surface.class) new Handler(handler == null ? Looper.getMainLooper() : handler.getLooper()).post(() -> surface.unlockCanvasAndPost(surface.lockCanvas(null)));
            return display;
        }

        @ForType(MediaProjection.class)
        interface ProjectionReflector {
            @Direct VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags, Surface surface,
                    VirtualDisplay.Callback callback, Handler handler);
        }
    }

    /** A mirrored frame's pixels: one RGBA plane of the image's size. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class ShadowScreenImage extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject private Image self;

        @Implementation
        protected Image.Plane[] getPlanes() throws Exception {
            Class<?> plane = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            java.lang.reflect.Constructor<?> make = plane.getDeclaredConstructor(self.getClass(), int.class, int.class, java.nio.ByteBuffer.class);
            make.setAccessible(true);
            int width = self.getWidth();
            return new Image.Plane[]{(Image.Plane) make.newInstance(self, width * 4, 4, java.nio.ByteBuffer.allocateDirect(width * self.getHeight() * 4))};
        }
    }

    /** MediaStore with its files: each entry's data lives in a file of its own. */
    public static class Store extends MediaRepositoryTest.FakeMediaStore {
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Before
    public void phone() {
        for (String mime : new String[]{"video/avc", "audio/mp4a-latm"}) {
            boolean video = mime.startsWith("video");
            MediaFormat format = video ? MediaFormat.createVideoFormat(mime, 720, 1280) : MediaFormat.createAudioFormat(mime, 44100, 1);
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test." + mime).setIsEncoder(true)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(true)
                            .setColorFormats(video ? new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface} : null).build())
                    .build());
            ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        }
        // the program read the codec list at its start: it reads it again, with the encoders
        ReflectionHelpers.setStaticField(MediaCodecList.class, "sAllCodecInfos", null);
        ReflectionHelpers.setStaticField(MediaCodecList.class, "sRegularCodecInfos", null);
        ShadowStatFs.registerStats(app.getExternalFilesDir("Movies"), 1 << 20, 1 << 19, 1 << 19);
        Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        ScreenRecorder.INSTANCE.releaseProjection();
        ScreenRecorder.INSTANCE.setProjectionIntent(null);
        RecordSettings.INSTANCE.getPrefs().edit().clear().commit(); // kept from another test
    }

    /** What outlives the test: the recorder's state, the ad clock and the loaded ads. */
    @After
    public void leave() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the delayed ad config fetch of going to the foreground
        ExecutorHolder.INSTANCE.getExecutor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenRecorder.recordState = RecordState.Idle;
        AdRegistry.getAdsByPlacement().clear();
    }

    /** The consent the system hands back: an Intent carrying the projection's binder. */
    private static Intent consent() {
        Binder binder = new Binder() {
            @Override public IInterface queryLocalInterface(String descriptor) {
                return (IInterface) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                        new Class<?>[]{IMediaProjection.class}, (p, m, a) -> m.getName().equals("asBinder") ? this
                                : m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 0 : null);
            }
        };
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    /** Lets time pass; the services the program starts get their commands, as on a phone. */
    private void run(long ms) throws InterruptedException {
        for (int i = 0; i < ms / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) service = Robolectric.buildService(RecorderService.class, next).create();
                service.get().onStartCommand(next, 0, ++startId);
            }
        }
    }

    /** A tap on a button of the service's notification. */
    private void press(int id) {
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        shown.contentView.apply(app, new FrameLayout(app)).findViewById(id).performClick();
    }

    // One test: the recorder's state lives in objects that outlive Robolectric's per-test reset.
    @Test
    public void recordButtonAsksForTheProjectionAndRecordsIntoANewVideoEntry() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> mainPage = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainPage.get();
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
        shadowOf(grant).receiveResult(capture, Activity.RESULT_CANCELED, null);
        run(300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.vidma_projection_permisson_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(RecordState.Idle, ScreenRecorder.recordState);
        assertEquals(null, shadowOf(app).getNextStartedService());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(300);

        // granted: after the countdown the service records into a new MediaStore entry
        capture = shadowOf(grant).getNextStartedActivityForResult().intent;
        shadowOf(grant).receiveResult(capture, Activity.RESULT_OK, consent());
        run(6000);
        Uri entry;
        assertEquals(RecordState.Recording, ScreenRecorder.recordState);
        try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.getContentUri("external"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(c.getColumnIndexOrThrow("_display_name")).endsWith(".mp4"));
            entry = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), c.getLong(c.getColumnIndexOrThrow("_id")));
        }

        // the notification's buttons pause, resume and stop; the result page opens with the entry
        press(R.id.notification_pause);
        run(1000);
        assertEquals(RecordState.Pause, ScreenRecorder.recordState);
        press(R.id.notification_resume);
        run(1000);
        assertEquals(RecordState.Recording, ScreenRecorder.recordState);

        // the screenshot button: its result page opens with the new image entry
        press(R.id.notification_screenshot);
        run(2000);
        Intent shotPage = shadowOf(app).getNextStartedActivity();
        while (shotPage != null && !SnapshotGlanceActivity.class.getName().equals(shotPage.getComponent().getClassName())) shotPage = shadowOf(app).getNextStartedActivity();
        assertEquals(SnapshotGlanceActivity.class.getName(), shotPage.getComponent().getClassName());
        try (Cursor c = app.getContentResolver().query(shotPage.getParcelableExtra("snapshot_path"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(c.getColumnIndexOrThrow("_display_name")).endsWith(".jpg"));
        }
        press(R.id.notification_stop);
        run(3000);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoGlanceActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(entry, result.getParcelableExtra("record_video_path"));
        grantPage.pause().stop().destroy();
        mainPage.pause().stop().destroy();
    }
}

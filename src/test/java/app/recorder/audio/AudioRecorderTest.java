/*
 * Registers a pass-through AAC encoder with Robolectric's codec list, starts AudioRecorder on it
 * with a mono 44.1 kHz microphone config, and watches what its callback receives. The callback
 * stores the output format, and it counts a buffer only if the buffer has data and a format has
 * already arrived, so the test checks order as well as delivery. Time is driven by hand: each
 * round moves the shadow clock 10 ms and then waits up to 10 ms of real time for the latch.
 */
package app.recorder.audio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;
import org.robolectric.RuntimeEnvironment;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The microphone's sound goes through AudioRecorder's AAC encoder to its callback (what the
 * engine muxes): the output format first, then encoded buffers with data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioRecorderTest {
    private static final String MIME = "audio/mp4a-latm";

    @Test
    public void micSoundReachesTheEncoderOutput() throws Exception {
        MediaFormat format = MediaFormat.createAudioFormat(MIME, 44100, 1);
        // The codec's name matches the one passed to AudioConfig, so the recorder can find this
        // encoder by name.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.aac.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(true).build())
                .build());
        // Input and output buffers are 4096 bytes each, and the lambda copies input straight to
        // output, so each encoded buffer holds the PCM that was fed in.
        ShadowMediaCodec.addEncoder(MIME, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));

        AtomicReference<MediaFormat> outputFormat = new AtomicReference<>();
        // The test passes only after three buffers with data arrive once the format is known.
        CountDownLatch buffers = new CountDownLatch(3);
        AudioRecorder recorder = new AudioRecorder(RuntimeEnvironment.getApplication(), new AudioConfig(
                "test.aac.encoder", MIME, 128000, 44100, 1, AudioSource.MIC, AudioFormat.ENCODING_PCM_16BIT));
        recorder.setCallback(new EncoderCallback() {
            @Override public void onInputBufferAvailable(CodecEncoder encoder, int index) {}

            @Override public void onOutputBufferAvailable(CodecEncoder encoder, int index, MediaCodec.BufferInfo info) {
                if (info.size > 0 && outputFormat.get() != null) buffers.countDown();
                // Every buffer is given back to the codec, counted or not, so its output buffers
                // can be reused.
                recorder.releaseOutputBuffer(index);
            }

            @Override public void onOutputFormatChanged(CodecEncoder encoder, MediaFormat f) {
                outputFormat.set(f);
            }

            @Override public void onError(CodecEncoder encoder, Exception e) {
                throw new AssertionError(e);
            }
        });
        recorder.start();
        // The worker retries on a delay, and the host's clock moves only when told to.
        boolean encoded = false;
        // At most 500 rounds, which is 5 s of simulated clock; the loop stops early once the latch
        // reaches zero.
        for (int i = 0; i < 500 && !encoded; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            encoded = buffers.await(10, TimeUnit.MILLISECONDS);
        }
        recorder.getWorkerHandler().sendEmptyMessage(4);

        assertNotNull("output format", outputFormat.get());
        // This is true only if the latch reached zero inside the loop.
        assertTrue("encoded buffers with data", encoded);
    }
}

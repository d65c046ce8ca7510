/*
 * Lets a MediaCodec take frames from an input surface it created. createInputSurface records each
 * surface against its codec in a weak map; ShadowMirroring consults that map through isInput, and
 * framePosted uses it to turn a posted frame into one full input buffer. In synchronous mode,
 * queue polls for a free buffer. Once a callback is set, setCallback wraps it: a codec that is fed
 * from a surface refills each offered buffer itself after 30 ms, while any other codec hands its
 * buffers to the app's callback.
 */
package app.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.view.Surface;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The phone's encoders fed through an input surface. A codec in synchronous mode takes one frame
 * for each frame posted to its surface (an EGL swap), at the frame's time, and ends its stream on
 * signalEndOfInputStream. A codec in asynchronous mode takes the mirrored screen: a frame every 30 ms.
 */
@Implements(MediaCodec.class)
public class ShadowSurfaceCodec extends ShadowMediaCodec {
    /**
     * Weak keys let a surface that nothing else holds drop out of the map; synchronizedMap keeps
     * puts and lookups made from different threads from interleaving.
     */
    private static final Map<Surface, MediaCodec> inputs = Collections.synchronizedMap(new WeakHashMap<>());
    private volatile boolean surfaceInput;
    /**
     * Read by framePosted and signalEndOfInputStream, which may run on threads other than the one
     * that set the callback, hence volatile.
     */
    private volatile boolean async;
    @RealObject private MediaCodec self;

    @Implementation
    protected Surface createInputSurface() {
        surfaceInput = true;
        Surface surface = new Surface(new SurfaceTexture(0));
        inputs.put(surface, self);
        return surface;
    }

    static boolean isInput(Surface surface) {
        return inputs.containsKey(surface);
    }

    /** A frame drawn into an input surface reaches its codec, waiting for a free buffer as the phone's queue does. */
    static void framePosted(Surface surface, long timeNs) {
        MediaCodec codec = inputs.get(surface);
        // Codecs in asynchronous mode are skipped here because their callback feeds them. The time
        // goes from nanoseconds to microseconds, so 2,000,000,000 ns becomes 2,000,000 us.
        if (codec != null && !((ShadowSurfaceCodec) Shadow.extract(codec)).async) queue(codec, 0, timeNs / 1000);
    }

    @Implementation
    protected void signalEndOfInputStream() {
        // In asynchronous mode no end-of-stream buffer is queued by this method.
        if (!async) queue(self, MediaCodec.BUFFER_FLAG_END_OF_STREAM, System.nanoTime() / 1000);
    }

    private static void queue(MediaCodec codec, int flags, long timeUs) {
        try {
            // Up to 1000 tries with a 1 ms sleep between them, about a second in all; after that
            // the frame is not queued.
            for (int waits = 0; waits < 1000; waits++) {
                int index = codec.dequeueInputBuffer(0);
                if (index >= 0) {
                    // A frame claims the whole buffer capacity as its size; the end-of-stream
                    // buffer is queued empty, with size 0.
                    int size = flags == 0 ? codec.getInputBuffer(index).capacity() : 0;
                    codec.queueInputBuffer(index, 0, size, timeUs, flags);
                    return;
                }
                Thread.sleep(1);
            }
        } catch (InterruptedException | IllegalStateException released) {
        }
    }

    @Implementation
    protected void setCallback(MediaCodec.Callback app, Handler handler) {
        // A null callback puts the codec back into synchronous mode, so framePosted feeds it
        // again.
        async = app != null;
        // @Direct reaches the implementation beneath this shadow, so the wrapper is installed
        // without re-entering this method.
        reflector(CodecReflector.class, self).setCallback(app == null ? null : new MediaCodec.Callback() {
            @Override public void onInputBufferAvailable(MediaCodec codec, int index) {
                if (!surfaceInput) { app.onInputBufferAvailable(codec, index); return; }
                try {
                    // Sleeping 30 ms paces the mirrored frames at about 33 a second, and it blocks
                    // the handler's thread while it waits.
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

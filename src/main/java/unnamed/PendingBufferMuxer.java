/*
 * Flushes samples held in a MediaCodecEngine's pending queues, writing them in queue order;
 * variant 0 drains the video queues and variant 1 the audio queues. Each engine keeps a queue of
 * buffer infos and a parallel queue of track indices, and one entry is taken from each for every
 * sample written. The two queues must therefore stay the same length and in step.
 */
package unnamed;

import android.media.MediaCodec;
import android.util.Log;

import app.recorder.callback.MediaCodecEngine;
import app.rating.LoggerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PendingBufferMuxer extends Lambda<Unit> implements Function0<Unit> {
    /**
     * The MediaCodecEngine whose queues are drained and whose write methods receive each sample.
     */
    public final Object engine;
    public final int variant;

    public PendingBufferMuxer(int i, Object obj) {
        super(0);
        this.variant = i;
        this.engine = obj;
    }

    @Override // Function0
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        int i2 = this.variant;
        Object obj = this.engine;
        switch (i2) {
            case 0:
                MediaCodecEngine mediaCodecEngine = (MediaCodecEngine) obj;
                // This test checks the index queue, not the info queue; when it is empty, nothing
                // is written and neither log line appears.
                if (!mediaCodecEngine.pendingVideoTrackIndices.isEmpty()) {
                    String tag = MediaCodecEngine.TAG;
                    if (LoggerKt.isLoggable(4)) {
                        Log.i(tag, "Mux pending video output buffers...");
                    }
                    // Write queued samples until the buffer-info queue is drained
                    while (true) {
                        Object obj2 = mediaCodecEngine.pendingVideoBufferInfos.poll();
                        MediaCodec.BufferInfo bufferInfo2 = (MediaCodec.BufferInfo) obj2;
                        if (obj2 == null) {
                            break;
                        }
                        // The index is polled only after an info was found. If the index queue
                        // runs short, checkNotNull throws and the remaining samples stay queued.
                        Integer num = mediaCodecEngine.pendingVideoTrackIndices.poll();
                        kotlin.jvm.internal.Intrinsics.checkNotNull(num);
                        int intValue = num.intValue();
                        kotlin.jvm.internal.Intrinsics.checkNotNull(bufferInfo2);
                        // Each sample is written with its own paired index; for example, two infos
                        // queued with indices 0 and 0 produce two writes in that same order.
                        mediaCodecEngine.writeVideoSample(intValue, bufferInfo2);
                    }
                    String doneTag = MediaCodecEngine.TAG;
                    if (LoggerKt.isLoggable(4)) {
                        Log.i(doneTag, "Mux pending video output buffers done.");
                    }
                }
                return unit;
            case 1:
                MediaCodecEngine mediaCodecEngine2 = (MediaCodecEngine) obj;
                if (!mediaCodecEngine2.pendingAudioTrackIndices.isEmpty()) {
                    String tag2 = MediaCodecEngine.TAG;
                    if (LoggerKt.isLoggable(4)) {
                        Log.i(tag2, "Mux pending audio output buffers...");
                    }
                    // Draining audio also requires a muxer; with a null muxer the queues are left
                    // untouched, yet the done line is still logged.
                    if (mediaCodecEngine2.muxer != null) {
                        MediaCodec.BufferInfo bufferInfo4 = null;
                        while (true) {
                            Object obj3 = mediaCodecEngine2.pendingAudioBufferInfos.poll();
                            bufferInfo4 = (MediaCodec.BufferInfo) obj3;
                            if (obj3 == null) {
                                break;
                            }
                            Integer num2 = mediaCodecEngine2.pendingAudioTrackIndices.poll();
                            kotlin.jvm.internal.Intrinsics.checkNotNull(num2);
                            int intValue2 = num2.intValue();
                            kotlin.jvm.internal.Intrinsics.checkNotNull(bufferInfo4);
                            // Same pairing as the video branch, one index per info, written
                            // through writeAudioSample.
                            mediaCodecEngine2.writeAudioSample(intValue2, bufferInfo4);
                        }
                    }
                    String doneTag2 = MediaCodecEngine.TAG;
                    if (LoggerKt.isLoggable(4)) {
                        Log.i(doneTag2, "Mux pending audio output buffers done.");
                    }
                }
                return unit;
            default:
                throw null;
        }
    }
}

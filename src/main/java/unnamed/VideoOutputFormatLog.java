/*
 * Produces log text about resetting the video output format. Variant 0 describes a MediaFormat,
 * and variant 1 reports the engine's video track index and muxer flag.
 */
package unnamed;

import android.media.MediaFormat;

import app.recorder.callback.MediaCodecEngine;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class VideoOutputFormatLog extends Lambda<String> implements Function0<String> {
    /**
     * Cast per variant, so a target of the wrong type throws a ClassCastException.
     */
    public final Object target;
    public final int variant;

    public VideoOutputFormatLog(int i, Object obj) {
        super(0);
        this.variant = i;
        this.target = obj;
    }

    @Override // Function0
    public final String invoke() {
        int i = this.variant;
        Object obj = this.target;
        switch (i) {
            case 0:
                // String concatenation calls the format's toString, and a null format prints as
                // "null".
                return "method->resetVideoOutputFormat Video output format: " + ((MediaFormat) obj);
            case 1:
                return "method->resetVideoOutputFormat audioTrackIndex: " + ((MediaCodecEngine) obj).videoTrackIndex + " muxerStarted:" + ((MediaCodecEngine) obj).muxerStarted;
            default:
                throw null;
        }
    }
}

/*
 * Builds log messages about resetting the audio output format when invoked. The variant chosen at
 * construction decides which message is built and how the stored target is cast.
 */
package unnamed;

import android.media.MediaFormat;

import app.recorder.callback.MediaCodecEngine;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AudioOutputFormatLog extends Lambda<String> implements Function0<String> {
    /**
     * Holds a MediaFormat for variant 0 or a MediaCodecEngine for variant 1. A target of the wrong
     * type fails with a ClassCastException only when invoke runs.
     */
    public final Object target;
    public final int variant;

    public AudioOutputFormatLog(int i, Object obj) {
        super(0);
        this.variant = i;
        this.target = obj;
    }

    @Override // Function0
    public final String invoke() {
        String str = null;
        int i = this.variant;
        Object obj = this.target;
        switch (i) {
            case 0:
                StringBuilder sb = new StringBuilder("method->resetAudioOutputFormat Audio output format: ");
                MediaFormat mediaFormat = (MediaFormat) obj;
                // A null format leaves str null, and StringBuilder appends it as the text "null".
                if (mediaFormat != null) {
                    str = mediaFormat.toString();
                }
                sb.append(str);
                return sb.toString();
            case 1:
                return "method->resetAudioOutputFormat audioTrackIndex: " + ((MediaCodecEngine) obj).audioTrackIndex + " muxerStarted:" + ((MediaCodecEngine) obj).muxerStarted;
            default:
                throw null;
        }
    }
}

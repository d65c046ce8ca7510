package app.export.encoder;

import android.media.MediaFormat;
import android.view.Surface;

/** Events of a {@link VideoEncoder}: its input surface is ready, and encoding has stopped. */
public interface EncodeCallback {
    /**
     * Posted to the caller's handler. surface is where the frames to encode are drawn.
     */
    void onOutputFormatChanged(MediaFormat format, Surface surface);

    /**
     * Called on the encoder's own thread, after the codec and muxer are released.
     */
    void onEncodingStopped(boolean success);
}

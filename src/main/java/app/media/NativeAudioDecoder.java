package app.media;

import com.synerix.android.lib.media.MediaNative;

/** Handle of one native audio decoder; callers read frames into {@code buffer} under {@code lock}. */
public class NativeAudioDecoder {
    public final Object lock = new Object();
    /**
     * -1 means no decoder is open.
     */
    public int handle = -1;
    public Object buffer;

    public boolean open(String path) {
        synchronized (lock) {
            handle = MediaNative.audioDecoderCreate(path);
            return handle != -1;
        }
    }

    /**
     * Under lock, so the handle isn't freed while a reader holding lock uses it; a second release
     * makes no native call.
     */
    public void release() {
        synchronized (lock) {
            if (handle != -1) MediaNative.audioDecoderRelease(handle);
            handle = -1;
            buffer = null;
        }
    }
}

/*
 * Wraps one native video decoder handle, where -1 means closed. The handle is opened from a path
 * or a file descriptor, then used to pull frames, seek and rescale, and finally released. Native
 * calls are skipped while the handle is -1.
 */
package app.media;

import com.synerix.android.lib.media.MediaNative;
import com.synerix.android.lib.media.info.AVFrameInfo;

import java.io.FileDescriptor;

/**
 * Handle of one native video decoder; each frame is decoded into the reused {@code buffer}. The
 * output pixel format goes to the library as the create call's flags.
 */
public class NativeVideoDecoder {
    public final boolean useHardware;
    public boolean scaleChanged;
    public int handle = -1;
    public int pixelFormat;
    private Object buffer;

    public NativeVideoDecoder(boolean useHardware) {
        this.useHardware = useHardware;
    }

    public boolean openPath(String path, int flags, int pixelFormat) {
        this.pixelFormat = pixelFormat;
        // The pixel format is OR-ed into the flags. A null path fails without calling the library.
        handle = path == null ? -1 : MediaNative.videoDecoderCreate(path, flags | pixelFormat, false);
        return handle != -1;
    }

    public boolean openDescriptor(FileDescriptor fd, int flags, int pixelFormat) {
        this.pixelFormat = pixelFormat;
        handle = MediaNative.videoDecoderCreateByFd(fd, flags | pixelFormat, false);
        return handle != -1;
    }

    public Object nextFrame(AVFrameInfo info) {
        if (handle == -1) return null;
        // The previous buffer is passed back so the library can reuse it, and the returned object
        // replaces it.
        buffer = MediaNative.videoDecoderNextFrame(handle, 0, buffer, info);
        return buffer;
    }

    public boolean seek(int timeMs, boolean accurate) {
        return handle != -1 && MediaNative.videoDecoderSeek(handle, timeMs, accurate) >= 0;
    }

    public void setScale(int scale) {
        if (handle != -1) MediaNative.videoDecoderSetSize(handle, scale);
        // Set even when no handle is open; nothing in this class clears it.
        scaleChanged = true;
    }

    public void release() {
        if (handle != -1) MediaNative.videoDecoderRelease(handle);
        handle = -1;
        buffer = null;
    }
}

/*
 * Decodes audio frames through a native decoder wrapper, from either a Uri or a file path. The
 * caller sets context and uri or path, then calls prepare, which replaces any earlier wrapper,
 * opens the source and records success in mPrepared. nextFrame and seekTo act only while that flag
 * is true. Both hold the wrapper's lock around each native call. nextFrame reuses one FrameData
 * and one AVFrameInfo on every call, so a returned frame is overwritten by the next call.
 */
package app.media.decoder;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.decoder.BaseDecoder;
import app.media.NativeAudioDecoder;

import com.synerix.android.lib.media.MediaNative;
import com.synerix.android.lib.media.info.AVFrameInfo;
import com.synerix.android.lib.media.info.FrameData;

import java.io.FileDescriptor;
import java.io.IOException;

import lombok.SneakyThrows;

public class AudioFrameDecoder implements BaseDecoder {

    /**
     * Single output object shared by every nextFrame call; release2 drops it and nextFrame
     * recreates it on demand.
     */
    public FrameData mOutput;
    public AVFrameInfo mAvFrameInfo;
    public NativeAudioDecoder decoder;
    /**
     * True only after prepare opened the source; nextFrame returns null and seekTo returns false
     * while it is false.
     */
    public boolean mPrepared = false;
    public Context context;
    /**
     * When both uri and path are set, prepare uses uri and ignores path.
     */
    public Uri uri;
    public String path;

    @Override
    public void release2() {
        if (decoder != null) {
            decoder.release();
        }
        mOutput = null;
    }

    /**
     * Lombok's SneakyThrows lets the checked IOException below leave prepare even though the
     * method does not declare it.
     */
    @SneakyThrows
    @Override
    public void prepare() {
        // Neither a Uri nor a non-empty path means there is nothing to open, so prepare fails
        // before creating a wrapper.
        if (uri == null && TextUtils.isEmpty(path)) {
            throw new IOException("audio data source is null");
        }
        // A second prepare call releases the previous wrapper before building a new one.
        if (decoder != null) {
            decoder.release();
        }

        decoder = new NativeAudioDecoder();
        if (uri != null) {
            boolean opened = false;
            // A file-scheme Uri is opened by its path; any other scheme goes through the content
            // resolver below.
            if ("file".equals(uri.getScheme())) {
                opened = decoder.open(uri.getPath());
            } else {
                // Content URIs are opened through a file descriptor
                ParcelFileDescriptor descriptor = null;
                if (context != null) {
                    try {
                        // Without a context, or if opening throws or returns null, descriptor
                        // stays null and mPrepared ends up false.
                        ParcelFileDescriptor candidate = context.getContentResolver().openFileDescriptor(uri, "r");
                        if (candidate != null) {
                            // A descriptor that is not valid is closed at once rather than being
                            // kept.
                            if (candidate.getFileDescriptor().valid()) {
                                descriptor = candidate;
                            } else {
                                candidate.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (descriptor != null) {
                    FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                    // The assignment inside the condition stores the native handle on the wrapper;
                    // a result of -1 is treated as failure and is still stored.
                    if (fileDescriptor != null && fileDescriptor.valid()
                            && (decoder.handle = MediaNative.audioDecoderCreateByFd(fileDescriptor)) != -1) {
                        opened = true;
                    }
                    // The descriptor is closed after the create call whether or not that call
                    // succeeded.
                    try {
                        descriptor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            this.mPrepared = opened;
        } else {
            this.mPrepared = decoder.open(this.path);
        }
    }

    @Override
    public FrameData nextFrame() {
        if (!mPrepared) {
            return null;
        }
        if (mOutput == null) {
            mOutput = new FrameData();
        }
        if (mAvFrameInfo == null) {
            mAvFrameInfo = new AVFrameInfo();
        }

        // If decoder is null here, the reused mOutput is returned without new data.
        if (decoder != null && mPrepared) {
            Object nextData;
            // Reading the handle and swapping the buffer under the wrapper's lock keeps seekTo,
            // which takes the same lock, from running between them.
            synchronized (decoder.lock) {
                int handle = decoder.handle;
                if (handle == -1) {
                    nextData = null;
                } else {
                    // The previous buffer is handed back to the native call, and whatever it
                    // returns becomes the buffer for the next call; a null result means no frame
                    // and the method returns null.
                    nextData = MediaNative.audioDecoderNextFrame(handle, decoder.buffer, mAvFrameInfo);
                    decoder.buffer = nextData;
                }
            }
            if (nextData == null) {
                return null;
            }

            // The single byte array is wrapped as the one and only plane of the frame.
            byte[][] nextFrameData = new byte[][]{(byte[]) nextData};
            mOutput.setTimestamps(mAvFrameInfo.pts);
            mOutput.setChannels(mAvFrameInfo.channels);
            mOutput.setSimpleRate(mAvFrameInfo.sampleRate);
            mOutput.setData(nextFrameData);
        }
        return mOutput;

    }

    @Override
    public boolean seekTo(int millis) {
        if (decoder != null && mPrepared) {
            synchronized (decoder.lock) {
                // A negative result from the native seek counts as failure.
                return MediaNative.audioDecoderSeek(decoder.handle, millis) >= 0;
            }
        }
        return false;
    }

    @Override
    public long getDuration() {

        return 0;
    }
}

/*
 * Decodes video frames through a native decoder and, when the source flags carry a frame rate,
 * maps them onto a fixed-rate timeline by repeating or skipping decoded frames. setDataSource
 * stores the source, reads or fetches the media info, and opens the native decoder from a file
 * path or an asset file descriptor; prepare does nothing. nextFrame runs decodeFrame under lock,
 * flags end of stream when a frame reaches the duration or the data runs out, and fills one reused
 * FrameData. seekInternal clears the cache and recomputes the timeline position before the native
 * seek, then enables debug logging for a few frames.
 */
package app.media.decoder;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.decoder.VideoDecoder;
import app.decoder.VideoFrame;
import app.feedback.MediaUtils;
import app.media.NativeVideoDecoder;

import com.synerix.android.lib.media.info.AVFrameInfo;
import com.synerix.android.lib.media.info.AVInfo;
import com.synerix.android.lib.media.info.AVPixelFormat;
import com.synerix.android.lib.media.info.FrameData;
import app.media.editor.util.TimeFormat;

public class VideoFrameDecoder implements VideoDecoder {

    public VideoSource source;
    /**
     * Duration in milliseconds used for end detection and by getDuration; setDataSource sets it
     * from the media info.
     */
    public long durationOverride;
    public NativeVideoDecoder nativeDecoder;
    public AVInfo info;
    public Context context;
    /**
     * Filled by the native decoder with the last frame's pts, size and format; release2 sets it to
     * null.
     */
    public AVFrameInfo frameInfo = new AVFrameInfo();
    public volatile boolean endOfStream;
    /**
     * Target frames per second, taken from the source flags; 0 passes frames through exactly as
     * decoded.
     */
    public int frameRate;
    public FrameData frameData;
    public final Object lock = new Object();
    /**
     * Frame returned for the current timeline slot; in fixed-rate mode it is repeated until the
     * target pts reaches cacheReadPts.
     */
    public volatile byte[][] cacheFrame;
    /**
     * Most recently decoded frame; it becomes cacheFrame once a later decoded frame overtakes the
     * target pts.
     */
    public volatile byte[][] lastFrame;
    /**
     * Position on the fixed-rate timeline; decodeFrame derives the target pts from it and advances
     * it once per returned frame.
     */
    public volatile int frameIndex = 0;
    public volatile int lastReadPts = 0;
    /**
     * Pts at which the cached frame stops being repeated, namely the pts of the decoded frame
     * after it.
     */
    public volatile int cacheReadPts = 0;
    public int width;
    public int height;
    public volatile boolean debug = false;
    public int debugCount = 0;

    public VideoFrameDecoder(Context context) {
        this.context = context;
    }

    @Override
    public void release2() {
        debugLog("*** release()");

        if (nativeDecoder != null) {
            nativeDecoder.release();
            nativeDecoder = null;
            clearCache();
        }
        frameInfo = null;
    }

    /**
     * Also resets frameIndex, so the timeline restarts at zero unless seekInternal sets it
     * afterwards.
     */
    public final void clearCache() {
        synchronized (lock) {
            cacheFrame = null;
            lastFrame = null;
            frameIndex = 0;
            lastReadPts = 0;
            cacheReadPts = 0;
        }
    }

    @Override
    public FrameData nextFrame() {
        debugLog("getNextFrameData");
        AVFrameInfo resultPts = frameInfo;
        frameInfo = resultPts;
        byte[][] next = null;
        synchronized (lock) {
            if (source != null) {
                // decodeFrame's result replaces the cache, so whatever it returns is what the next
                // call can repeat.
                cacheFrame = decodeFrame(resultPts);
                // For example, with durationOverride 5000 a frame whose pts is 5000 or more is
                // still returned, but with its end flag set.
                if (resultPts != null && durationOverride > 0) {
                    long endTime = 0 + durationOverride;
                    if (resultPts.pts >= endTime) {
                        endOfStream = true;
                        lastReadPts = resultPts.pts;
                    }
                }
            }
            next = cacheFrame;
        }

        // A missing frame, or a first plane of at most one byte, ends the stream: the cache is
        // reset and null is returned.
        if (!isAvailableData2(next)) {
            clearCache();
            endOfStream = true;
            return null;
        }

        if (frameData == null) {
            frameData = new FrameData();
        }

        frameData.setData(next);
        frameData.setTimestamps(frameInfo.pts);
        frameData.setWidth(frameInfo.width);
        frameData.setHeight(frameInfo.height);
        frameData.setEnd(endOfStream);
        frameData.setFormat(frameInfo.format);

        // Size is taken from the first frame only; getWidth and getHeight fall back to it when no
        // media info exists.
        if (width == 0) {
            width = frameInfo.width;
            height = frameInfo.height;
        }
        debugLog("src pts:" + TimeFormat.formatWithTenths(frameData.getTimestamps()));
        // After the final frame the cache and counters are reset, so the next call starts decoding
        // from an empty cache.
        if (endOfStream) {
            clearCache();
        }
        // After a fast seek sets debugCount to 0, the detailed lines are logged on two calls; the
        // third call turns debug off before logging them.
        if (debug) {
            if (debugCount >= 2) {
                debug = false;
            }
            debugCount++;
            debugLog("pts:" + TimeFormat.formatWithTenths(frameData.getTimestamps()));
            debugLog("lastReadPts:" + TimeFormat.formatWithTenths(lastReadPts));
            debugLog("cacheReadPts:" + TimeFormat.formatWithTenths(cacheReadPts));
            if (debug) {
                Log.i("VideoFrameDecoder", "--- --- ---- ---");
            }
        }
        return frameData;
    }

    public boolean isAvailableData2(byte[][] data) {
        // The placeholder 1x1 array from decodeFrame fails the length check, so it counts as no
        // data.
        return data != null && data.length > 0 && data[0] != null && data[0].length > 1;
    }

    @Override
    public void prepare() {

    }

    @Override
    public long getDuration() {
        // A positive override wins; otherwise the media info duration is used, or 0 without info.
        if (durationOverride > 0) {
            return durationOverride;
        }
        return info != null ? info.duration : 0;
    }

    @Override
    public int getHeight() {
        return info != null ? info.height : height;
    }

    @Override
    public int getWidth() {
        return info != null ? info.width : width;
    }

    public final void debugLog(String log) {
        if (debug) {
            Log.i("VideoFrameDecoder", log);
        }
    }

    /**
     * Returns the frame for the next timeline slot and sets resultPts.pts to that slot's time when
     * a frame is repeated or skipped. Without a native decoder it returns a 1x1 placeholder, which
     * nextFrame treats as end of stream.
     */
    public final byte[][] decodeFrame(AVFrameInfo resultPts) {
        byte[][] o = null;
        if (source != null) {
            if (nativeDecoder == null) {
                o = new byte[1][1];
            } else {
                if (frameRate != 0) {
                    // Target pts of the current frame index at the fixed frame rate
                    int decimal = this.frameIndex;
                    int integer = this.frameRate;
                    // Splits 1000/rate into an integer and a fractional part so rounding does not
                    // drift; at 30 fps prev is 33 and the fraction is 0.333, so index 3 gives 99 +
                    // round(1.0) = 100 ms.
                    float fractionalDuration = integer > 0 ? 1000.0f / ((float) integer) - 1000 / integer : 0.0f;
                    int prev = 1000 / integer;
                    int decimalPts = Math.round(((float) decimal) * fractionalDuration);
                    long t = ((((long) decimal) * ((long) prev)) + ((long) decimalPts)) + 0;
                    int pts = (int) t;
                    while (nativeDecoder != null) {
                        // The first call after a clear decodes one frame and returns it with its
                        // own pts, making it both cached and last.
                        if (cacheFrame == null) {
                            Object frame = nativeDecoder.nextFrame(resultPts);
                            lastFrame = toByteArrays(frame);
                            cacheFrame = lastFrame;
                            cacheReadPts = resultPts.pts;
                            lastReadPts = resultPts.pts;
                            frameIndex++;
                            if (debug) {
                                Log.i("VideoFrameDecoder", "nextFrame : lastFrameByte == null");
                            }
                            return lastFrame;
                        }
                        // Repeat the cached frame until the target pts reaches the decoded one
                        if (pts < cacheReadPts) {
                            byte[][] temp = cacheFrame;
                            resultPts.pts = pts;
                            frameIndex++;
                            if (debug) {
                                Log.i("VideoFrameDecoder", "nextFrame : pts < mCacheReadPts");
                            }
                            return temp;
                        }
                        Object frame = nativeDecoder.nextFrame(resultPts);
                        byte[][] frameByte = toByteArrays(frame);
                        // The new frame lies beyond the target, so the previous frame becomes the
                        // cached one. The loop then returns it through the branch above, unless
                        // the new data is unusable.
                        if (pts < resultPts.pts) {
                            cacheReadPts = resultPts.pts;
                            resultPts.pts = pts;
                            cacheFrame = lastFrame;
                            lastFrame = frameByte;
                            if (!isAvailableData2(lastFrame)) {
                                o = lastFrame;
                                endOfStream = true;
                                if (debug) {
                                    Log.i("VideoFrameDecoder", "nextFrame : break > !isAvailableData(cacheByte)");
                                }
                                break;
                            }
                        } else {
                            // Frames at or before the target are skipped by decoding onward;
                            // running out of data here returns null and flags the end.
                            if (!isAvailableData2(frameByte)) {
                                o = null;
                                endOfStream = true;
                                break;
                            }
                            lastFrame = frameByte;
                        }
                    }

                } else {
                    // Without a frame rate, each call returns the next decoded frame and its
                    // native pts unchanged.
                    Object frame = nativeDecoder.nextFrame(resultPts);
                    o = toByteArrays(frame);
                }
            }
        }
        return o;
    }

    /**
     * A single byte array becomes one plane, a 2-D array is returned as is, and anything else,
     * including null, becomes null, which callers treat as no data.
     */
    public final byte[][] toByteArrays(Object object) {

        if (object instanceof byte[]) {
            return new byte[][]{(byte[]) object};
        } else if (object instanceof byte[][]) {
            return (byte[][]) object;
        }
        return null;
    }

    @Override
    public VideoFrame seekFrame(int timeMs, boolean accurate, boolean prevKeyFrame) {
        return null;
    }

    @Override
    public boolean seekTo(int i) {
        // Negative times are clamped to 0, and the public seek is always the fast, non-accurate
        // kind.
        return seekInternal(Math.max(i, 0), false);
    }

    public boolean seekInternal(long timeMs, boolean accurate) {
        boolean result = false;
        synchronized (lock) {
            endOfStream = false;
            timeMs = Math.max(timeMs, 0);
            clearCache();
            if (nativeDecoder != null) {
                if (frameRate > 0) {
                    // For example, at 25 fps a seek to 1000 ms sets frameIndex to 25 and
                    // lastReadPts to 960, one frame interval earlier.
                    frameIndex = (int) (timeMs / 1000.f * frameRate);
                    int lastTime = (int) Math.max(timeMs - (1000 / frameRate), 0);
                    lastReadPts = lastTime;
                }
                result = nativeDecoder.seek((int) timeMs, accurate);
                if (!accurate) {
                    debug = true;
                    debugCount = 0;
                    debugLog("seek:" + TimeFormat.formatWithTenths(timeMs) + "，success：" + result);
                }

            }
        }
        return result;
    }

    public void setDataSource(VideoSource source) {
        this.source = source;
        this.durationOverride = 0;
        // The source flags double as the fixed frame rate.
        frameRate = source.flags;

        if (!MediaUtils.isInputValid(null) && source.uri == null) {
            return;
        }
        if (!TextUtils.isEmpty(null)) {
            throw null;
        }
        // Media info supplied with the source is used as is; otherwise it is read from the Uri.
        AVInfo mediaInfo = source.info;
        if (mediaInfo == null) {
            mediaInfo = new AVInfo();
            if (!TextUtils.isEmpty(null)) {
                MediaUtils.getMediaInfoByPath(null, mediaInfo, false);
            } else if (source.uri != null) {
                MediaUtils.getMediaInfo(context, source.uri, mediaInfo, false);
            }
        }
        info = mediaInfo;

        // durationOverride was reset to 0 above, so the media info duration is always taken here.
        if (durationOverride <= 0) {
            durationOverride = info.duration - 0;
        }

        if (!TextUtils.isEmpty(null) || source.uri != null) {
            boolean useHardware = source.useHardware;
            if (useHardware && !TextUtils.isEmpty(null)) {
                throw null;
            }
            source.useHardware = useHardware;
            nativeDecoder = new NativeVideoDecoder(useHardware);
            boolean create = false;
            if (source.uri != null) {
                int pixelFormat = source.pixelFormat.getValue();
                // A file-scheme Uri is opened by path with the requested pixel format; other
                // schemes go through an asset file descriptor.
                if ("file".equals(source.uri.getScheme())) {
                    create = nativeDecoder.openPath(source.uri.getPath(), 0, pixelFormat);
                } else {
                    // Non-file URIs are opened through an asset file descriptor
                    AssetFileDescriptor descriptor = MediaUtils.openFileDescriptor(this.context, source.uri);
                    if (descriptor != null) {
                        create = nativeDecoder.openDescriptor(descriptor.getFileDescriptor(), 0, pixelFormat);
                        try {
                            // The descriptor is closed once the open call returns, whether or not
                            // it succeeded.
                            descriptor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                create = nativeDecoder.openPath(null, 0, source.pixelFormat.getValue());
            }

            // Scale is applied only after a successful open and only when positive; scaleChanged
            // is cleared afterwards.
            if (create && source.scale > 0 && nativeDecoder != null) {
                nativeDecoder.setScale(source.scale);
                nativeDecoder.scaleChanged = false;
            }
            debugLog(" VideoDecoder create:" + create);
        }
    }


    /**
     * Input description: the Uri, the hardware flag, the output pixel format (RGBA by default),
     * scale, flags read as frame rate, and optional media info read in advance.
     */
    public static class VideoSource {
        public Uri uri;
        public boolean useHardware;
        public AVPixelFormat pixelFormat = AVPixelFormat.AV_PIX_FMT_RGBA;
        public int scale;
        public int flags;
        public AVInfo info;

    }

}

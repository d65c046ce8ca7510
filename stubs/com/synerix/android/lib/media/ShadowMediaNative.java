// Stand-in for the native media library synerix_media, which can't be had: a Robolectric shadow
// of MediaNative (robolectric.properties). It decodes and encodes nothing. It reads a file's facts
// from the phone's own MediaMetadataRetriever, hands out blank frames (in the pixel format asked
// for) and silent audio at the file's size and rate, and writes each target from its inputs as far as a library with no codec
// can: extract and setVolume copy the input, concat and mix write the inputs one after the other,
// replace writes the video. Input the phone knows nothing of, or a missing file, answers -1.
package com.synerix.android.lib.media;

import android.media.MediaMetadataRetriever;
import com.synerix.android.lib.media.info.AVFrameInfo;
import com.synerix.android.lib.media.info.AVInfo;
import com.synerix.android.lib.media.info.AVPixelFormat;
import com.synerix.android.lib.media.info.AVSimpleFormat;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MediaNative.class, isInAndroidSdk = false)
public class ShadowMediaNative {
    private static final int ERROR = -1;
    private static final int AUDIO_SAMPLES = 1024;
    private static final AtomicInteger handles = new AtomicInteger();
    private static final Map<Integer, Stream> streams = new ConcurrentHashMap<>();

    /** One open decoder: the file's facts and the time of the next frame. */
    private static final class Stream {
        final AVInfo info = new AVInfo();
        int frameRate = 30;
        int sampleRate = 44100;
        int channels = 2;
        int scale;
        int pixelFormat;
        int frameIndex;
        int startPts;
    }

    /** No library to load. */
    @Implementation protected static void __staticInitializer__() {}

    /** Fills info from what the phone knows of the source (a path or a descriptor); false if it knows nothing. */
    private static boolean probe(Object source, AVInfo info, Stream stream) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (source instanceof FileDescriptor) retriever.setDataSource((FileDescriptor) source);
            else retriever.setDataSource((String) source);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) return false;
            info.duration = Long.parseLong(duration);
            info.width = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, 0);
            info.height = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, 0);
            info.videoRotation = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, 0);
            info.videoDuration = info.width > 0 ? info.duration : 0;
            info.audioDuration = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)) ? info.duration : 0;
            int frames = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT, 0);
            int frameRate = frames > 0 && info.duration > 0 ? Math.round(frames * 1000f / info.duration) : 30;
            info.frameCount = frames > 0 ? frames : (int) (info.duration * frameRate / 1000);
            // a key frame each second, as the phone's encoders write them
            info.keyFramePts = new int[(int) (info.videoDuration / 1000) + 1];
            for (int i = 0; i < info.keyFramePts.length; i++) info.keyFramePts[i] = i * 1000;
            if (stream != null) {
                stream.frameRate = frameRate;
                stream.sampleRate = number(retriever, MediaMetadataRetriever.METADATA_KEY_SAMPLERATE, 44100);
            }
            return true;
        } catch (RuntimeException unreadable) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    private static int number(MediaMetadataRetriever retriever, int key, int otherwise) {
        String value = retriever.extractMetadata(key);
        try {
            return value == null ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static int open(Object source, int pixelFormat) {
        Stream stream = new Stream();
        stream.pixelFormat = pixelFormat;
        if (!probe(source, stream.info, stream)) return ERROR;
        int handle = handles.incrementAndGet();
        streams.put(handle, stream);
        return handle;
    }

    /** Writes the inputs one after the other into target; -1 if one can't be read. */
    private static int write(String target, Object... inputs) {
        try (FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (Object input : inputs) {
                try (InputStream in = input instanceof FileDescriptor ? new FileInputStream((FileDescriptor) input)
                        : new FileInputStream((String) input)) {
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            return ERROR;
        }
    }

    @Implementation protected static int avInfo(String path, AVInfo avInfo, int flag) {
        return probe(path, avInfo, null) ? 0 : ERROR;
    }

    @Implementation protected static int avInfoByFd(FileDescriptor fd, AVInfo avInfo, int flag) {
        return probe(fd, avInfo, null) ? 0 : ERROR;
    }

    @Implementation protected static int avConcat(String[] paths, String target) {
        return write(target, (Object[]) paths);
    }

    @Implementation protected static int audioExtract(String path, long startUs, long endUs, String target) {
        return write(target, path);
    }

    @Implementation protected static int audioExtractByFd(FileDescriptor fd, long startUs, long endUs, String target) {
        // the stream is read from where the descriptor stands, as the caller left it
        return write(target, fd);
    }

    @Implementation protected static int audioMix(String path1, String path2, String target, float volume1, float volume2, boolean autoDuration) {
        return write(target, path1, path2);
    }

    @Implementation protected static int audioReplace(String sourcePath, String audioPath, String target, boolean autoDuration) {
        return write(target, sourcePath);
    }

    @Implementation protected static int setVolume(String path, float volume, String target) {
        return write(target, path);
    }

    @Implementation protected static int videoDecoderCreate(String path, int flags, boolean autoLoop) {
        return open(path, flags);
    }

    @Implementation protected static int videoDecoderCreateByFd(FileDescriptor fd, int flags, boolean autoLoop) {
        return open(fd, flags);
    }

    @Implementation protected static int videoDecoderSeek(int decoderId, int position, boolean accurate) {
        Stream stream = streams.get(decoderId);
        if (stream == null || position < 0) return ERROR;
        stream.startPts = (int) Math.min(position, stream.info.duration);
        stream.frameIndex = 0;
        return 0;
    }

    /**
     * A blank frame at the next frame's time in the format asked for at create (the flags): RGBA
     * as one plane, else NV12 (Y plane, then interleaved UV); null past the duration.
     */
    @Implementation protected static Object videoDecoderNextFrame(int decoderId, int playerId, Object bitmap, AVFrameInfo frameInfo) {
        Stream stream = streams.get(decoderId);
        if (stream == null || stream.info.width <= 0) return null;
        int pts = stream.startPts + Math.round(stream.frameIndex * 1000f / stream.frameRate);
        if (pts > stream.info.duration) return null;
        stream.frameIndex++;
        int width = stream.info.width, height = stream.info.height;
        // a size set by the caller bounds the frame's longer side (thumbnails); 1 or less keeps the file's size
        if (stream.scale > 1 && Math.max(width, height) > stream.scale) {
            float factor = stream.scale / (float) Math.max(width, height);
            width = Math.max(2, Math.round(width * factor) & ~1);
            height = Math.max(2, Math.round(height * factor) & ~1);
        }
        boolean rgba = stream.pixelFormat == AVPixelFormat.AV_PIX_FMT_RGBA.getValue();
        byte[][] planes = bitmap instanceof byte[][] ? (byte[][]) bitmap : null;
        int size = rgba ? width * height * 4 : width * height;
        if (planes == null || planes.length != (rgba ? 1 : 2) || planes[0].length != size) {
            if (rgba) {
                planes = new byte[][] {new byte[size]};
                for (int i = 3; i < size; i += 4) planes[0][i] = (byte) 255;   // opaque black
            } else {
                planes = new byte[][] {new byte[size], new byte[size / 2]};
                Arrays.fill(planes[0], (byte) 16);   // black
                Arrays.fill(planes[1], (byte) 128);
            }
        }
        frameInfo.mediaType = AVFrameInfo.AV_MEDIA_TYPE_VIDEO;
        frameInfo.format = rgba ? AVPixelFormat.AV_PIX_FMT_RGBA.getValue() : AVPixelFormat.AV_PIX_FMT_NV12.getValue();
        frameInfo.width = width;
        frameInfo.height = height;
        frameInfo.pts = pts;
        frameInfo.data = planes;
        return planes;
    }

    @Implementation protected static void videoDecoderSetSize(int decoderId, int scaleFactor) {
        Stream stream = streams.get(decoderId);
        if (stream != null) stream.scale = scaleFactor;
    }

    @Implementation protected static void videoDecoderRelease(int decoderId) {
        streams.remove(decoderId);
    }

    @Implementation protected static int audioDecoderCreate(String path) {
        return open(path, 0);
    }

    @Implementation protected static int audioDecoderCreateByFd(FileDescriptor fd) {
        return open(fd, 0);
    }

    @Implementation protected static int audioDecoderSeek(int decoderId, int position) {
        return videoDecoderSeek(decoderId, position, false);
    }

    /** Silent 16-bit PCM, 1024 samples a channel, at the next frame's time; null past the duration. */
    @Implementation protected static Object audioDecoderNextFrame(int decoderId, Object audioFrame, AVFrameInfo frameInfo) {
        Stream stream = streams.get(decoderId);
        if (stream == null) return null;
        int pts = stream.startPts + (int) ((long) stream.frameIndex * AUDIO_SAMPLES * 1000 / stream.sampleRate);
        if (pts > stream.info.duration) return null;
        stream.frameIndex++;
        int size = AUDIO_SAMPLES * stream.channels * 2;
        byte[] samples = audioFrame instanceof byte[] && ((byte[]) audioFrame).length == size ? (byte[]) audioFrame : new byte[size];
        frameInfo.mediaType = AVFrameInfo.AV_MEDIA_TYPE_AUDIO;
        frameInfo.format = AVSimpleFormat.AV_SAMPLE_FMT_S16.getValue();
        frameInfo.channels = stream.channels;
        frameInfo.sampleRate = stream.sampleRate;
        frameInfo.pts = pts;
        frameInfo.data = samples;
        return samples;
    }

    @Implementation protected static void audioDecoderRelease(int decoderId) {
        streams.remove(decoderId);
    }
}

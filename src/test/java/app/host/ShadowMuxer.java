package app.host;

import android.media.MediaMuxer;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMuxer;

/**
 * The phone's MP4 writer. The samples go into the file as Robolectric's muxer writes them; on stop
 * the phone knows the file as an MP4 (Phone.muxed): its duration from the first sample's time to
 * the last, and the last frame's own span (the video samples' mean spacing), its size from the video
 * track's format. A file without video stays unknown.
 */
@Implements(MediaMuxer.class)
public class ShadowMuxer extends ShadowMediaMuxer {
    /** Each muxer's file, video width and height, first and last sample times (us), video track and its sample count. */
    private static final Map<Long, File> files = new ConcurrentHashMap<>();
    private static final Map<Long, long[]> facts = new ConcurrentHashMap<>();

    @Implementation
    protected static long nativeSetup(FileDescriptor fd, int format) throws IOException {
        long muxer = ShadowMediaMuxer.nativeSetup(fd, format);
        files.put(muxer, new File(Phone.path(fd)));
        // Width 0 marks "no video track". The first and last times start at MAX and MIN so the
        // first sample sets both. Track -1 matches no track.
        facts.put(muxer, new long[]{0, 0, Long.MAX_VALUE, Long.MIN_VALUE, -1, 0});
        return muxer;
    }

    @Implementation
    protected static int nativeAddTrack(long muxer, String[] keys, Object[] values) {
        int track = ShadowMediaMuxer.nativeAddTrack(muxer, keys, values);
        List<String> names = Arrays.asList(keys);
        // Only a video track sets the size and the track whose samples are counted.
        if (String.valueOf(values[names.indexOf("mime")]).startsWith("video/")) {
            facts.get(muxer)[0] = (Integer) values[names.indexOf("width")];
            facts.get(muxer)[1] = (Integer) values[names.indexOf("height")];
            facts.get(muxer)[4] = track;
        }
        return track;
    }

    @Implementation
    protected static void nativeWriteSampleData(long muxer, int track, ByteBuffer buffer, int offset, int size, long timeUs, int flags) {
        ShadowMediaMuxer.nativeWriteSampleData(muxer, track, buffer, offset, size, timeUs, flags);
        long[] f = facts.get(muxer);
        // Samples of every track widen the span; only video samples count towards the spacing.
        f[2] = Math.min(f[2], timeUs);
        f[3] = Math.max(f[3], timeUs);
        if (track == f[4]) f[5]++;
    }

    @Implementation
    protected static void nativeStop(long muxer) {
        ShadowMediaMuxer.nativeStop(muxer);
        long[] f = facts.remove(muxer);
        File file = files.remove(muxer);
        // No samples leaves first > last, so nothing is reported. Multiplying before dividing
        // keeps precision: 30 samples from 0 to 290000 us give 290000 * 30 / 29 / 1000 = 300 ms.
        // With one sample, the max(1, ...) avoids dividing by zero and the duration is 0.
        if (f[0] > 0 && f[3] >= f[2]) Phone.muxed(file, (f[3] - f[2]) * f[5] / Math.max(1, f[5] - 1) / 1000, (int) f[0], (int) f[1]);
    }
}

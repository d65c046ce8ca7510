/*
 * One sampled key frame: its timestamp, pixel format and the cache-file byte ranges of its planes.
 */
package app.media.bitmap;

import java.util.List;

public class FrameEntry {
    public int timestamp;
    public int format;
    public List<ByteRange> ranges;

    public static class ByteRange {
        /**
         * Start is inclusive and end is exclusive, so end minus start is the plane length.
         */
        public long start;
        public long end;

        public ByteRange(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }
}

/*
 * Frame size from the first published frame, plus the sampled key frames.
 */
package app.media.bitmap;

import java.util.List;

public class StreamIndex {
    public int width;
    public int height;
    public List<FrameEntry> keyFrames;
}

/*
 * Holds the size, frame rate, key-frame interval, bit rate and output path that a VideoEncoder is
 * built with. Of these, only rotation can be changed after construction.
 */
package app.export.encoder;

/** Settings of one {@link VideoEncoder} run. */
public class EncodeParams {
    public final int width, height, frameRate, iFrameInterval;
    public final String outputPath;
    public final long bitRate;
    public int rotation;

    public EncodeParams(int width, int height, int frameRate, String outputPath, int iFrameInterval, long bitRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.outputPath = outputPath;
        this.iFrameInterval = iFrameInterval;
        this.bitRate = bitRate;
    }
}

/*
 * Plain holder of output size, rotation, frame rate, bitrate and output path.
 */
package app.export;

public class EncodeParams {
    public int width, height, rotation, frameRate;
    public long bitrate;
    public String outputPath;
}

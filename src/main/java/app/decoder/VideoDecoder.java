/*
 * Adds a seek that returns a frame, plus the frame width and height.
 */
package app.decoder;

public interface VideoDecoder extends MediaDecoder {
    VideoFrame seekFrame(int timestamp, boolean exactMode, boolean reinit);

    int getHeight();

    int getWidth();
}

/*
 * Contract for a decoder that is prepared, yields frames, seeks, reports its duration and is
 * released.
 */
package app.decoder;

public interface MediaDecoder {
    void prepare();

    VideoFrame nextFrame();

    boolean seekTo(int timestamp);

    void release2();

    long getDuration();
}

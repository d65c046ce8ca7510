/*
 * A decoded frame that reports its timestamp and whether it ends the stream.
 */
package app.decoder;

public interface VideoFrame {
    long getTimestamps();

    boolean isEnd();
}

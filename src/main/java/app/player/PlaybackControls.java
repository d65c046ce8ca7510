/*
 * Playback contract: set speed, seek reporting success, query playing, pause.
 */
package app.player;

public interface PlaybackControls {
    void setSpeed(int speed);

    boolean seek(long timeUS);

    boolean isPlaying();

    void pause();
}

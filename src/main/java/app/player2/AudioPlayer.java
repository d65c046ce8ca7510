/*
 * Holds an AudioTrack together with its buffer size, mute flag, position and volume.
 */
package app.player2;

import android.media.AudioTrack;

public class AudioPlayer {
    public AudioTrack track;
    public int bufferSize;
    public volatile boolean muted;
    public long position;
    public float volume;

    public AudioPlayer() {
        muted = false;
        position = 0L;
        volume = 1.f;
    }

    /**
     * Without a track the volume is only stored; with one, it is applied to the track only when it
     * differs from the stored value.
     */
    public void setVolume(float v) {
        if (track == null) {
            this.volume = v;
        } else {
            if (this.volume != v) {
                this.volume = v;
                track.setVolume(v);
            }
        }
    }
}

/*
 * Replaces VideoView's own playback with one MediaPlayer per setVideoURI, whose listeners forward
 * to the ones the view was given. The flags prepared, playWhenPrepared and seekWhenPrepared hold
 * requests made before preparation finishes: start and seekTo record them, and the prepared
 * listener replays them once it has read the video's size. stopPlayback releases the player and
 * clears the flags; error clears them too and then reports to the view's error listener.
 */
package app.host;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's VideoView: one MediaPlayer behind the view, prepared from what the phone knows of the
 * video (its duration and size), calling the view's listeners; the view's position, duration and
 * playing state are the player's, and a start or seek before it is prepared waits for it.
 */
@Implements(VideoView.class)
public class ShadowVideoPlayer extends ShadowSurfaceView {
    @RealObject private VideoView self;
    /**
     * Replaced by each setVideoURI; null after stopPlayback.
     */
    private MediaPlayer player;
    private boolean prepared;
    private boolean playWhenPrepared;
    /**
     * 0 means no seek is pending, so a seek to 0 made before preparation is not replayed.
     */
    private int seekWhenPrepared;
    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnCompletionListener onCompletion;
    private MediaPlayer.OnErrorListener onError;
    private MediaPlayer.OnInfoListener onInfo;

    @Implementation protected void setOnPreparedListener(MediaPlayer.OnPreparedListener l) { onPrepared = l; }
    @Implementation protected void setOnCompletionListener(MediaPlayer.OnCompletionListener l) { onCompletion = l; }
    @Implementation protected void setOnErrorListener(MediaPlayer.OnErrorListener l) { onError = l; }
    @Implementation protected void setOnInfoListener(MediaPlayer.OnInfoListener l) { onInfo = l; }

    @Implementation
    protected void setVideoURI(Uri uri, Map<String, String> headers) {
        // Releases any earlier player and clears its flags before the new one takes over.
        stopPlayback();
        MediaPlayer mp = player = new MediaPlayer();
        mp.setOnPreparedListener(p -> {
            // A prepared callback from a player that has since been replaced is ignored.
            if (p != player) return;
            // The size is set before onPrepared runs, so that listener already sees the video's
            // width and height.
            size(p, uri);
            prepared = true;
            if (onPrepared != null) onPrepared.onPrepared(p);
            // The pending seek runs before the pending start, so playback begins at the position
            // asked for.
            if (seekWhenPrepared != 0) seekTo(seekWhenPrepared);
            if (playWhenPrepared) start();
        });
        mp.setOnCompletionListener(p -> {
            playWhenPrepared = false;
            if (onCompletion != null) onCompletion.onCompletion(p);
        });
        // With no info listener, the info is reported as not handled.
        mp.setOnInfoListener((p, what, extra) -> onInfo != null && onInfo.onInfo(p, what, extra));
        // error always returns true, so the player counts the error as handled.
        mp.setOnErrorListener((p, what, extra) -> error(what, extra));
        try {
            mp.setDataSource(self.getContext(), uri, headers);
            mp.prepareAsync();
        } catch (Exception unknown) {
            // A failure in setDataSource or prepareAsync is reported as MEDIA_ERROR_UNKNOWN with
            // extra 0.
            error(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** The player's video size, as the phone reads it from the file. */
    private void size(MediaPlayer p, Uri uri) {
        MediaMetadataRetriever facts = new MediaMetadataRetriever();
        facts.setDataSource(self.getContext(), uri);
        String width = facts.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = facts.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // If either dimension is missing from the metadata, the player keeps its own size.
        if (width == null || height == null) return;
        // Writes the player shadow's size fields by name, as strings parsed to ints.
        ReflectionHelpers.setField(Shadow.extract(p), "videoWidth", Integer.parseInt(width));
        ReflectionHelpers.setField(Shadow.extract(p), "videoHeight", Integer.parseInt(height));
    }

    private boolean error(int what, int extra) {
        prepared = false;
        playWhenPrepared = false;
        if (onError != null) onError.onError(player, what, extra);
        return true;
    }

    @Implementation
    protected void start() {
        if (prepared) player.start();
        // The flag is set even once prepared; pause, completion, error and stopPlayback clear it.
        playWhenPrepared = true;
    }

    @Implementation
    protected void pause() {
        if (prepared && player.isPlaying()) player.pause();
        playWhenPrepared = false;
    }

    @Implementation
    protected boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Implementation
    protected int getDuration() {
        // Before preparation, the duration is -1 and the position is 0.
        return prepared ? player.getDuration() : -1;
    }

    @Implementation
    protected int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Implementation
    protected void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Implementation
    protected void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playWhenPrepared = false;
    }
}

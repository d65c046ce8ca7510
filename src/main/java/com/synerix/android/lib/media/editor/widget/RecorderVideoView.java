/*
 * Wraps a VideoView with its own seek bar, time label, play/pause icon and watermark, all inflated
 * from one layout and held in an EditorPlayerViews binding. startPlayback and pausePlayback change
 * videoState and musicState, then call updatePlayState. updatePlayState shows or hides the
 * controls, swaps the play icon, and starts or stops a 30 ms progress loop on the shared handler.
 * In BOTH mode a separate music MediaPlayer follows the video's start, pause, seek and volume, but
 * only while its state is PREPARED, PLAYING or PAUSE. applyVideoSize, posted by requestRelayout,
 * sizes the video and watermark and sets the seek bar range.
 */
package com.synerix.android.lib.media.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.logging.TagLog;
import app.rating.AppUtils;
import app.rating.LoggerKt;
import app.editor.ServiceRegistry;
import app.editor.bgm.databinding.EditorPlayerViews;
import app.player.PlaybackControls;
import app.media.editor.util.TimeFormat;
import app.media.editor.bgm.ControlsToggleClickListener;
import app.media.editor.bgm.MarkDeleteClickListener;
import app.media.editor.bgm.PlayPauseClickListener;
import app.media.editor.bgm.ProgressSeekListener;
import app.media.editor.bgm.VideoCompletionListener;
import app.media.editor.bgm.VideoErrorListener;
import app.media.editor.bgm.VideoInfoListener;
import app.media.editor.bgm.VideoPreparedListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.xuq.recorder.R;

public class RecorderVideoView extends FrameLayout {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Playback length in ms. applyVideoSize fills it only while it is 0, rounding the VideoView
     * duration down to whole seconds, and uses duration minus startOffset as the seek bar maximum.
     */
    public int duration;
    public Uri fileUri;
    public MediaPlayer musicPlayer;
    public EditorPlayerViews views;
    /**
     * Set by initVideoByUri or setPendingPlay. startPlayback acts only while it is true and clears
     * it, so one request starts playback at most once.
     */
    public boolean pendingPlay = false;
    public Uri sourceUri = null;
    public Handler handler = new Handler();
    /**
     * Milliseconds subtracted from the video position to get seek bar progress, and from duration
     * to get the seek bar maximum.
     */
    public int startOffset = 0;
    public PlayMode playMode = PlayMode.VIDEO;
    /**
     * musicState and videoState change as playback starts and pauses. Seeks, volume changes and
     * BOTH-mode music calls are ignored unless the matching state is PREPARED, PLAYING or PAUSE.
     */
    public PlayerState musicState = PlayerState.IDLE;
    public PlayerState videoState = PlayerState.IDLE;
    public boolean looping = false;
    public boolean hideWatermark = false;
    /**
     * When false, updatePlayState keeps the seek bar and time controls hidden whatever it is asked
     * to show.
     */
    public boolean showControls = true;
    /**
     * Optional receiver of progress ticks. If its seek returns true, the progress loop leaves the
     * local seek bar alone; applyVideoSize hands it the seek bar maximum through setSpeed.
     */
    public PlaybackControls videoListener;
    public String channel = "";
    public int videoWidth = 0;
    public int videoHeight = 0;
    public VideoClickListener videoClickListener;
    /**
     * startPlayback, seekVideo and setVideoVolume each do nothing while this is null. It is
     * volatile, so a value written on another thread is seen here.
     */
    public volatile MediaPlayer videoMediaPlayer;
    /**
     * Posted 4000 ms after setControlsVisible is called with needAutoHide. It hides the play
     * button and controls, then tells the click listener they are now hidden.
     */
    public Runnable hideControlsRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            RecorderVideoView.this.setPlayButtonVisible(false);
            RecorderVideoView.this.setControlsVisible(false, true);
            VideoClickListener listener = RecorderVideoView.this.videoClickListener;
            if (listener != null) {
                listener.onVideoClick(false);
            }
        }
    };
    // Moves the seek bar along with playback and stops once the end of the range is reached.
    public Runnable progressRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            PlaybackControls playbackControls = RecorderVideoView.this.videoListener;
            // When a PlaybackControls listener accepts the position, it owns the progress display.
            // Otherwise progress is position minus startOffset: position 12500 with offset 2000
            // gives 10500.
            if (playbackControls == null || !playbackControls.seek(RecorderVideoView.this.views.videoView.getCurrentPosition())) {
                long currentPosition = RecorderVideoView.this.views.videoView.getCurrentPosition() - RecorderVideoView.this.startOffset;
                if (currentPosition < RecorderVideoView.this.views.seekBar.getMax()) {
                    RecorderVideoView.this.views.seekBar.setProgress((int) currentPosition);
                } else {
                    // At or past the seek bar maximum (for example 10500 against a max of 10000)
                    // the bar is pinned to max. The video and BOTH-mode music pause, and the
                    // listener is told the controls are visible.
                    RecorderVideoView.this.views.seekBar.setProgress(RecorderVideoView.this.views.seekBar.getMax());
                    RecorderVideoView.this.views.videoView.pause();
                    RecorderVideoView.this.updatePlayState(false, true, false);
                    if (RecorderVideoView.this.isBothModePlaying()) {
                        RecorderVideoView.this.musicPlayer.pause();
                    }
                    RecorderVideoView.this.notifyVideoViewClick(true);
                }
            }
            // Reschedules only while the VideoView reports playing, so the pause above ends the
            // loop.
            if (RecorderVideoView.this.views.videoView.isPlaying()) {
                RecorderVideoView.this.handler.postDelayed(RecorderVideoView.this.progressRunnable, 30L);
            }
        }
    };

    /**
     * Only BOTH is tested in this class; it makes the music player follow the video's start,
     * pause, seek and volume calls.
     */
    public enum PlayMode {
        VIDEO,
        MUSIC,
        BOTH
    }

    public interface VideoClickListener {
        void onVideoClick(boolean controlVisible);

        void onVideoLongClick(boolean controlVisible);
    }

    /**
     * Only PREPARED, PLAYING and PAUSE count as usable for seek, volume and BOTH-mode music calls.
     */
    public enum PlayerState {
        IDLE,
        PREPARED,
        PLAYING,
        PAUSE,
        STOP,
        RELEASE,
        ERROR
    }

    public RecorderVideoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Inflated without attaching and then added, so the layout's root RelativeLayout becomes
        // the single child of this FrameLayout.
        View childView = LayoutInflater.from(getContext()).inflate(R.layout.recorder_video_view, this, false);
        addView(childView);
        // Bind every required child view; the first one missing is reported by its resource name.
        int missingId = R.id.icon_video_play;
        ImageView playIcon = (ImageView) childView.findViewById(R.id.icon_video_play);
        if (playIcon != null) {
            RelativeLayout rootLayout = (RelativeLayout) childView;
            missingId = R.id.left_time;
            TextView leftTime = (TextView) childView.findViewById(R.id.left_time);
            if (leftTime != null) {
                missingId = R.id.remove_water_iv;
                ImageView removeWater = (ImageView) childView.findViewById(R.id.remove_water_iv);
                if (removeWater != null) {
                    missingId = R.id.right_time;
                    TextView rightTime = (TextView) childView.findViewById(R.id.right_time);
                    if (rightTime != null) {
                        missingId = R.id.video_click_fl;
                        FrameLayout clickContainer = (FrameLayout) childView.findViewById(R.id.video_click_fl);
                        if (clickContainer != null) {
                            missingId = R.id.video_control_container;
                            LinearLayout controlContainer = (LinearLayout) childView.findViewById(R.id.video_control_container);
                            if (controlContainer != null) {
                                missingId = R.id.video_seek;
                                SeekBar seekBar = (SeekBar) childView.findViewById(R.id.video_seek);
                                if (seekBar != null) {
                                    missingId = R.id.video_view;
                                    VideoView videoView = (VideoView) childView.findViewById(R.id.video_view);
                                    if (videoView != null) {
                                        missingId = R.id.video_watermark;
                                        ImageView watermark = (ImageView) childView.findViewById(R.id.video_watermark);
                                        if (watermark != null) {
                                            this.views = new EditorPlayerViews(rootLayout, playIcon, rootLayout, leftTime,
                                                    removeWater, rightTime, clickContainer, controlContainer, seekBar,
                                                    videoView, watermark);
                                            // Each listener object receives this view so it can
                                            // drive the player from VideoView callbacks, taps and
                                            // seek bar drags. All are set once, here.
                                            this.views.videoView.setOnPreparedListener(new VideoPreparedListener(this));
                                            this.views.videoView.setOnCompletionListener(new VideoCompletionListener(this));
                                            this.views.videoView.setOnInfoListener(new VideoInfoListener(this));
                                            this.views.videoView.setOnErrorListener(new VideoErrorListener(this));
                                            this.views.flContainer.setOnClickListener(new ControlsToggleClickListener(this));
                                            this.views.ivBack.setOnClickListener(new PlayPauseClickListener(this));
                                            this.views.seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
                                            this.views.ivPlay.setOnClickListener(new MarkDeleteClickListener(this));
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. missingId still holds the id that failed, so
        // the message names that view.
        String resourceName = childView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // Fits the video into the root view keeping its aspect ratio and scales the watermark to match.
    public static void applyVideoSize(RecorderVideoView videoView) {
        // Needs videoWidth and videoHeight non-zero and the root laid out; requestRelayout ensures
        // both by checking and posting. Example: a 1080x1920 root and a 1920x1080 video give ratio
        // 1.78, wider than 0.56. Height becomes 1080/1.78 = 607 and width stays 1080. Width is not
        // the smaller side, so scale is 607/1920 = 0.32, and the watermark gets 0.32 of its bitmap
        // size.
        VideoView videoView2 = videoView.views.videoView;
        ViewGroup.LayoutParams lp = videoView2.getLayoutParams();
        int vw = videoView.views.layoutRoot.getWidth();
        int vh = videoView.views.layoutRoot.getHeight();
        float rootWidth = vw;
        float rootHeight = vh;
        float videoRatio = (float) videoView.videoWidth / videoView.videoHeight;
        if (videoRatio > rootWidth / rootHeight) {
            vh = (int) (rootWidth / videoRatio);
        } else {
            vw = (int) (videoRatio * rootHeight);
        }
        lp.width = vw;
        lp.height = vh;
        videoView2.setLayoutParams(lp);
        float scale = vw < vh ? vw / rootWidth : vh / rootHeight;
        Bitmap waterBitmap = BitmapFactory.decodeResource(videoView.getResources(), R.drawable.watermark);
        ViewGroup.LayoutParams markRemoveParams = videoView.views.ivClose.getLayoutParams();
        markRemoveParams.width = (int) (waterBitmap.getWidth() * scale);
        markRemoveParams.height = (int) (scale * waterBitmap.getHeight());
        // Example: a VideoView duration of 65432 ms becomes 65000. A duration set earlier is kept
        // as is.
        if (videoView.duration == 0) {
            videoView.duration = videoView.views.videoView.getDuration() / 1000 * 1000;
        }
        int max = videoView.duration - videoView.startOffset;
        videoView.views.seekBar.setMax(max);
        String txTime = TimeFormat.formatWithoutTenths(max);
        videoView.views.tvTime.setText(txTime);
        PlaybackControls playbackControls = videoView.videoListener;
        if (playbackControls != null) {
            playbackControls.setSpeed(max);
        }
        // Reports the rounded full length to the shared controller, not the offset-adjusted
        // maximum.
        ServiceRegistry.Companion.getController().seekTo(videoView.views.videoView.getDuration() / 1000 * 1000);
    }

    /**
     * Stored only while the video is playing; a call made while paused or before start is ignored.
     */
    public void setPendingPlay(boolean pendingPlay) {
        if (this.views.videoView.isPlaying()) {
            this.pendingPlay = pendingPlay;
        }
    }

    /**
     * True only in BOTH mode with a music player in PREPARED, PLAYING or PAUSE. Every music start,
     * pause, seek and volume call in this class is gated on it.
     */
    public final boolean isBothModePlaying() {
        return this.playMode == PlayMode.BOTH && isMusicPlayerValid();
    }

    public final boolean isMusicPlayerValid() {
        if (this.musicPlayer != null) {
            LoggerKt.debug("RecorderVideoView", "method->isMusicPlayerInValidState musicPlayState:" + this.musicState);
            boolean z = false;
            if (this.musicState == PlayerState.PREPARED || this.musicState == PlayerState.PLAYING || this.musicState == PlayerState.PAUSE) {
                z = true;
            }
            return z;
        }
        return false;
    }

    public final void setPlayIcon(boolean isPlaying) {
        if (isPlaying) {
            this.views.ivBack.setImageResource(R.drawable.icon_video_pause);
        } else {
            this.views.ivBack.setImageResource(R.drawable.icon_video_play);
        }
    }

    /**
     * From API 26 the seek uses mode 3, MediaPlayer.SEEK_CLOSEST, to land on the exact position.
     * Older releases only have the one-argument seek.
     */
    public void seekMusic(int msec) {
        if (isMusicPlayerValid()) {
            if (Build.VERSION.SDK_INT >= 26) {
                this.musicPlayer.seekTo(msec, 3);
            } else {
                this.musicPlayer.seekTo(msec);
            }
        }
    }

    /**
     * On API 26 and later the underlying MediaPlayer is seeked in closest mode; earlier releases
     * go through the VideoView. Failures are recorded to Crashlytics and not rethrown, so a seek
     * in a bad player state is dropped.
     */
    public void seekVideo(int msec) {
        if (this.videoMediaPlayer != null && isVideoPlayerValid()) {
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    this.videoMediaPlayer.seekTo(msec, 3);
                } else {
                    this.views.videoView.seekTo(msec);
                }
            } catch (IllegalStateException illegalStateException) {
                TagLog.logTagged("RecorderVideoView", "doVideoSeek illegalStateException,uri: " + this.sourceUri);
                FirebaseCrashlytics.getInstance().recordException(illegalStateException);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public VideoView getVideoView() {
        return this.views.videoView;
    }

    /**
     * Returns the watermark drawable id, or -1 when the watermark is hidden.
     */
    public int getWaterMarkInfo() {
        if (!this.hideWatermark) {
            return R.drawable.watermark;
        }
        return -1;
    }

    public final boolean isVideoPlayerValid() {
        LoggerKt.debug("RecorderVideoView", "method->isVideoPlayerValid videoPlayState:" + this.videoState);
        return this.videoState == PlayerState.PREPARED || this.videoState == PlayerState.PLAYING || this.videoState == PlayerState.PAUSE;
    }

    /**
     * Resets videoState to IDLE, so seeks and volume changes are ignored until the state is moved
     * to a usable one. videoPlayWhenReady is kept in pendingPlay for startPlayback.
     */
    public void initVideoByUri(Uri uri, boolean videoPlayWhenReady) {
        this.videoState = PlayerState.IDLE;
        this.sourceUri = uri;
        this.pendingPlay = videoPlayWhenReady;
        this.views.videoView.setVideoURI(this.sourceUri);
        this.views.videoView.requestFocus();
        TagLog.logTagged("RecorderVideoView", "method->initVideoByURI file exist: " + AppUtils.isMediaAvailable(getContext(), this.sourceUri) + " file size: " + AppUtils.getFileSize(getContext(), this.sourceUri) + " channel:" + this.channel + " mSourceUri: " + this.sourceUri + "video player state: " + this.videoState.name());
    }

    public final void notifyVideoViewClick(boolean controlsVisible) {
        VideoClickListener videoClickListener = this.videoClickListener;
        if (videoClickListener != null) {
            videoClickListener.onVideoClick(controlsVisible);
        }
    }

    /**
     * Needs pendingPlay and a video MediaPlayer. It starts the video, then the music in BOTH mode,
     * then updatePlayState shows controls with auto-hide and starts the progress loop.
     */
    public void startPlayback() {
        if (this.pendingPlay && this.videoMediaPlayer != null) {
            this.pendingPlay = false;
            this.views.videoView.start();
            this.videoState = PlayerState.PLAYING;
            if (isBothModePlaying()) {
                this.musicPlayer.start();
                this.musicState = PlayerState.PLAYING;
            }
            updatePlayState(true, true, true);
        }
    }

    /**
     * Pauses the video only if it is playing, but always refreshes the UI: the progress loop stops
     * and controls show without auto-hide. Music is paused only if it is actually playing, and the
     * listener is told the controls are visible.
     */
    public void pausePlayback() {
        if (this.views.videoView.isPlaying()) {
            LoggerKt.info("RecorderVideoView", "onVideoPause() called");
            this.views.videoView.pause();
            this.videoState = PlayerState.PAUSE;
        }
        updatePlayState(false, true, false);
        if (isBothModePlaying() && this.musicPlayer.isPlaying()) {
            this.musicPlayer.pause();
            this.musicState = PlayerState.PAUSE;
        }
        notifyVideoViewClick(true);
    }

    /**
     * Does nothing until both video dimensions are known. Posting defers applyVideoSize until
     * after layout, so the root has a real width and height.
     */
    public void requestRelayout() {
        if (this.videoWidth == 0 || this.videoHeight == 0) {
            return;
        }
        LoggerKt.info("RecorderVideoView", "relayoutVideoView() called");
        post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                RecorderVideoView.applyVideoSize(RecorderVideoView.this);
            }
        });
    }

    public final void cancelHideControls() {
        // getHandler is null while the view is detached, and the runnable is null after
        // onDetachedFromWindow.
        if (this.hideControlsRunnable != null && getHandler() != null) {
            getHandler().removeCallbacks(this.hideControlsRunnable);
        }
    }

    public void setWatermarkVisible(boolean visible) {
        // hideWatermark overrides the request. Both watermark views are shown (0, VISIBLE) only
        // when asked for and not hidden; otherwise they are set to GONE (8).
        if (visible && !this.hideWatermark) {
            this.views.ivPlay.setVisibility(0);
            this.views.ivClose.setVisibility(0);
        } else {
            this.views.ivPlay.setVisibility(8);
            this.views.ivClose.setVisibility(8);
        }
    }

    /**
     * Nulling musicPlayer makes isMusicPlayerValid false, so later music calls are skipped.
     */
    public void release() {
        views.videoView.stopPlayback();
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        // The pending hide is removed before the runnable is dropped, so it cannot fire after
        // detach.
        cancelHideControls();
        this.hideControlsRunnable = null;
        super.onDetachedFromWindow();
    }

    /**
     * showController also sets the play button's visibility, even when showControls forces the
     * controls hidden.
     */
    public final void updatePlayState(boolean isPlaying, boolean showController, boolean autoHide) {
        LoggerKt.info("RecorderVideoView", "setPlayPauseViewIcon() called with: isPlaying = [" + isPlaying + "]");
        if (this.showControls) {
            setControlsVisible(showController, autoHide);
        } else {
            setControlsVisible(false, true);
        }
        if (isPlaying) {
            startProgressUpdates();
        } else {
            stopProgressUpdates();
        }
        setPlayIcon(isPlaying);
        setPlayButtonVisible(showController);
    }

    public void startProgressUpdates() {
        // Removing first keeps at most one pending progress callback, so repeated starts do not
        // speed up the loop.
        stopProgressUpdates();
        if (this.progressRunnable != null) {
            this.handler.postDelayed(this.progressRunnable, 30L);
        }
    }

    public void stopProgressUpdates() {
        if (this.progressRunnable != null) {
            this.handler.removeCallbacks(this.progressRunnable);
        }
    }

    public final void setPlayButtonVisible(boolean visible) {
        if (visible) {
            this.views.ivBack.setVisibility(0);
        } else {
            this.views.ivBack.setVisibility(8);
        }
    }

    public final void setControlsVisible(boolean visible, boolean needAutoHide) {
        // Visibility changes only when it differs from the current state. On showing, progress is
        // resynced to position minus startOffset.
        if (visible && this.views.seekBar.getVisibility() != 0) {
            this.views.seekBar.setProgress(this.views.videoView.getCurrentPosition() - this.startOffset);
            this.views.seekBar.setVisibility(0);
            this.views.tvTime.setVisibility(0);
            this.views.tvTitle.setVisibility(0);
            this.views.llControls.setVisibility(0);
        } else if (!visible && this.views.seekBar.getVisibility() != 8) {
            this.views.seekBar.setVisibility(8);
            this.views.tvTime.setVisibility(8);
            this.views.tvTitle.setVisibility(8);
            this.views.llControls.setVisibility(8);
        }
        // Every call cancels any pending hide, so with needAutoHide the 4 s timer restarts from
        // now.
        cancelHideControls();
        if (needAutoHide) {
            postDelayed(this.hideControlsRunnable, 4000L);
        }
    }

    public void setChannel(String channelName) {
        this.channel = channelName;
    }

    public void setMusicVolume(float volume) {
        if (isBothModePlaying()) {
            this.musicPlayer.setVolume(volume, volume);
        }
    }

    public void setOnVideoListener(PlaybackControls listener) {
        this.videoListener = listener;
    }

    public void setVideoViewClickListener(VideoClickListener listener) {
        this.videoClickListener = listener;
    }

    public void setVideoVolume(float volume) {
        if (this.videoMediaPlayer != null && isVideoPlayerValid()) {
            // Clamped to 0..1 (for example, -0.5 becomes 0 and 1.7 becomes 1) and then applied to
            // both channels.
            float clipVolume = volume < 0.0f ? 0.0f : volume;
            if (clipVolume > 1.0f) {
                clipVolume = 1.0f;
            }
            this.videoMediaPlayer.setVolume(clipVolume, clipVolume);
        }
    }

    public static class RecorderVideoErrorException extends Exception {
    }

    public static class RecorderMusicErrorException extends Exception {
    }
}

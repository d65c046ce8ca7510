/*
 * Trimming panel that implements PlaybackControls, so a RecorderVideoView can feed it playback
 * ticks. It binds cancel and done icons and a frames row from its layout. initRangeSeekBar creates
 * a RangeSeekBarView once, with bounds from the shared controller, and the panel fills a thumbnail
 * row from MediaEditModel. Dragging the range bar pauses a playing video and resumes it after
 * seeking. seek tracks the play position and pauses at the range end, setting endReached; the next
 * isPlaying call consumes it by rewinding to the range start.
 */
package com.synerix.android.lib.media.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import app.rating.AppUtils;
import app.rating.LoggerKt;
import app.permission.PermissionUtilsKtKt;
import app.editor.ServiceRegistry;
import app.editor.bgm.databinding.MusicItemViews;
import app.player.Marker;
import app.player.PlaybackControls;
import app.media.info.RangeInfo;
import app.media.editor.bgm.CancelClickListener;
import app.media.editor.bgm.DoneClickListener;
import app.media.editor.bgm.RangeSeekBarView;
import app.media.edit.ui.MediaEditModel;

import com.xuq.recorder.R;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

import java.util.List;

public class VideoTrimmerView extends FrameLayout implements PlaybackControls {
    public static final String TAG = PermissionUtilsKtKt.editVideoTag("VideoTrimmerView");
    public Context context;
    /**
     * Removed from the controller's duration data when this view is detached.
     */
    public Observer<Long> durationLiveData;
    public MediaEditModel editModel;
    public RangeSeekBarView rangeSeekBar;
    public RecorderVideoView recorderView;
    public MusicItemViews views;
    public VideoView videoView;
    public View.OnClickListener onCloseClickListener = null;
    public View.OnClickListener onSureClickListener = null;
    /**
     * Set when action 0 or 2 arrives over a playing video. Action 1 restarts the video only if it
     * is set, then clears it.
     */
    public boolean resumeAfterSeek = false;
    /**
     * Set by seek when playback passes the range end; isPlaying clears it once and rewinds.
     */
    public boolean endReached = false;
    public final RangeSeekBarView.OnRangeSeekBarChangeListener rangeSeekListener = new RangeSeekBarView.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBarView bar, long leftValue, long rightValue, int action, RangeSeekBarView.Thumb pressedThumb) {
            // Action 0 pauses a playing video and remembers to resume; if the video is not
            // playing, the resume flag is cleared.
            if (action != 0) {
                // Action 2 while playing sets the resume flag, stops progress ticks and pauses.
                // Other actions are ignored.
                if (action != 1) {
                    if (action == 2 && VideoTrimmerView.this.videoView.isPlaying()) {
                        if (!VideoTrimmerView.this.resumeAfterSeek) {
                            VideoTrimmerView.this.resumeAfterSeek = true;
                        }
                        VideoTrimmerView.this.recorderView.stopProgressUpdates();
                        VideoTrimmerView.this.videoView.pause();
                        return;
                    }
                    return;
                }
                // Action 1 seeks the video to the bar's seek position, then resumes playback and
                // ticks only if the flag says it was playing.
                VideoTrimmerView.this.recorderView.seekVideo((int) VideoTrimmerView.this.rangeSeekBar.getSeekPos());
                LoggerKt.info(VideoTrimmerView.TAG, "onRangeSeekBarValuesChanged:seekPos: " + VideoTrimmerView.this.rangeSeekBar.getSeekPos());
                if (VideoTrimmerView.this.resumeAfterSeek) {
                    VideoTrimmerView.this.videoView.start();
                    VideoTrimmerView.this.recorderView.startProgressUpdates();
                }
                VideoTrimmerView.this.resumeAfterSeek = false;
            } else if (VideoTrimmerView.this.videoView.isPlaying()) {
                VideoTrimmerView.this.resumeAfterSeek = true;
                VideoTrimmerView.this.videoView.pause();
                VideoTrimmerView.this.recorderView.stopProgressUpdates();
            } else {
                VideoTrimmerView.this.resumeAfterSeek = false;
            }
        }
    };

    /**
     * Only the first call builds the bar; later calls return at once, so msec sets the duration
     * only once.
     */
    public final void initRangeSeekBar(long msec) {
        if (this.rangeSeekBar != null) {
            return;
        }
        this.rangeSeekBar = new RangeSeekBarView(this.context);
        this.rangeSeekBar.setDuration(msec);
        this.rangeSeekBar.setOnRangeSeekBarChangeListener(this.rangeSeekListener);
        this.views.llFirst.addView(this.rangeSeekBar);
        RangeSeekBarView seekBar = this.rangeSeekBar;
        RangeInfo range = ServiceRegistry.Companion.getController().getRangeInfo();
        // When the controller has saved range bounds, they replace the bar's defaults.
        if (range != null) {
            seekBar.leftBound = range.rangeL;
            seekBar.rightBound = range.rangeR;
            seekBar.invalidate();
        }
        // Posted so the bar is laid out before it is moved to the video's current position.
        this.rangeSeekBar.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                VideoTrimmerView.this.rangeSeekBar.seekTo(VideoTrimmerView.this.videoView.getCurrentPosition());
            }
        });
    }

    /**
     * Counts the 40 dp thumbnails that fit between two 35 dp margins, less 0.2 before rounding up.
     * Example: on a 1080 px screen where dpToPx gives 105 and 120, (1080 - 210) / 120 = 7.25;
     * minus 0.2 is 7.05, which rounds up to 8.
     */
    private int getMaxThumbNumbers() {
        int count = (int) Math.ceil((AppUtils.getScreenWidth() - AppUtils.dpToPx(35.0f) * 2) * 1.0f / AppUtils.dpToPx(40.0f) - 0.2f);
        LoggerKt.info(TAG, "getMaxThumbNumbers: count: " + count);
        return count;
    }

    /**
     * With no model, nothing is loaded. Cached bitmaps replace the row's contents in order.
     * Otherwise the model extracts count frames at 40x60 dp, and each non-null bitmap is appended
     * as it arrives, without clearing the row first.
     */
    public void loadThumbnails(Context context, final Uri sourceUri) {
        MediaEditModel model = this.editModel;
        if (model == null) {
            return;
        }
        if (!model.thumbnails.isEmpty()) {
            List<Bitmap> thumbList = this.editModel.thumbnails;
            if (thumbList != null && !thumbList.isEmpty()) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                this.views.llSecond.removeAllViews();
                for (int index = 0; index < thumbList.size(); index++) {
                    ImageView imageView = (ImageView) inflater.inflate(R.layout.video_thumb_item_layout, this.views.llSecond, false);
                    imageView.setImageBitmap(thumbList.get(index));
                    this.views.llSecond.addView(imageView);
                }
            }
        } else {
            int imageW = AppUtils.dpToPx(40.0f);
            int imageH = AppUtils.dpToPx(60.0f);
            int count = getMaxThumbNumbers();
            this.editModel.getAllThumbByShot(context, sourceUri, count, imageW, imageH, new Function1<Bitmap, kotlin.Unit>() {
                @Override
                public kotlin.Unit invoke(Bitmap bitmap) {
                    if (bitmap != null) {
                        ImageView imageView = (ImageView) LayoutInflater.from(VideoTrimmerView.this.getContext()).inflate(R.layout.video_thumb_item_layout, VideoTrimmerView.this.views.llSecond, false);
                        imageView.setImageBitmap(bitmap);
                        VideoTrimmerView.this.views.llSecond.addView(imageView);
                    }
                    return kotlin.Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Same binding as the player view: each required view is looked up in turn, and the first null
     * ends in an exception naming it. On success, only two bound views get listeners: the cancel
     * and done clicks.
     */
    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        View childView = LayoutInflater.from(context).inflate(R.layout.video_trimmer_view, this, false);
        addView(childView);
        // Bind every required child view; the first one missing is reported by its resource name.
        int missingId = R.id.edit_cancel_iv;
        ImageView cancelView = (ImageView) childView.findViewById(R.id.edit_cancel_iv);
        if (cancelView != null) {
            missingId = R.id.edit_ok_iv;
            ImageView okView = (ImageView) childView.findViewById(R.id.edit_ok_iv);
            if (okView != null) {
                missingId = R.id.houseAdGroup;
                Group adGroup = (Group) childView.findViewById(R.id.houseAdGroup);
                if (adGroup != null) {
                    missingId = R.id.positionIcon;
                    ImageView positionIcon = (ImageView) childView.findViewById(R.id.positionIcon);
                    if (positionIcon != null) {
                        missingId = R.id.seekBarLayout;
                        LinearLayout seekBarLayout = (LinearLayout) childView.findViewById(R.id.seekBarLayout);
                        if (seekBarLayout != null) {
                            missingId = R.id.title;
                            TextView titleView = (TextView) childView.findViewById(R.id.title);
                            if (titleView != null) {
                                missingId = R.id.trim_middle_tv;
                                TextView trimMiddleView = (TextView) childView.findViewById(R.id.trim_middle_tv);
                                if (trimMiddleView != null) {
                                    missingId = R.id.trim_sides_tv;
                                    TextView trimSidesView = (TextView) childView.findViewById(R.id.trim_sides_tv);
                                    if (trimSidesView != null) {
                                        missingId = R.id.video_frames_ll;
                                        LinearLayout framesLayout = (LinearLayout) childView.findViewById(R.id.video_frames_ll);
                                        if (framesLayout != null) {
                                            this.views = new MusicItemViews((ConstraintLayout) childView, cancelView, okView,
                                                    adGroup, positionIcon, seekBarLayout, titleView, trimMiddleView,
                                                    trimSidesView, framesLayout);
                                            LoggerKt.info(TAG, "setUpListeners() called");
                                            this.views.ivIcon.setOnClickListener(new CancelClickListener(this));
                                            this.views.ivArrow.setOnClickListener(new DoneClickListener(this));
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
        String resourceName = childView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setSpeed(int speed) {
    }

    @Override
    public boolean seek(long msec) {
        // The msec argument is not read; the VideoView position is read again. Always returns
        // true, so RecorderVideoView's progress loop never moves its own seek bar while this is
        // its listener. At or past the range's max seek position, it pauses through the player
        // view and marks endReached.
        long currentPosition = this.videoView.getCurrentPosition();
        this.rangeSeekBar.seekTo(currentPosition);
        if (currentPosition >= this.rangeSeekBar.getMaxSeekPos()) {
            this.recorderView.pausePlayback();
            this.endReached = true;
        }
        return true;
    }

    @Override
    public void pause() {
        // Rewinds the video to the range start and the bar's seek position to 0.
        this.recorderView.seekVideo((int) this.rangeSeekBar.getMinSeekPos());
        this.rangeSeekBar.seekTo(0L);
    }

    public void setMediaEditModel(MediaEditModel model) {
        this.editModel = model;
    }

    public void setOnTrimVideoListener(Marker listener) {
    }

    public void setOnSureClick(View.OnClickListener l) {
        this.onSureClickListener = l;
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        // Detaches the duration observer from the shared controller so it stops receiving updates.
        super.onDetachedFromWindow();
        ServiceRegistry.Companion.getController().getDuration().removeObserver(this.durationLiveData);
    }

    public void setOnCloseClick(View.OnClickListener l) {
        this.onCloseClickListener = l;
    }

    @Override
    public boolean isPlaying() {
        // Consumes endReached: the first call after the range end rewinds the video to the range
        // start and the bar to 0, and returns true. Otherwise it returns false with no side
        // effects.
        if (this.endReached) {
            this.endReached = false;
            this.recorderView.seekVideo((int) this.rangeSeekBar.getMinSeekPos());
            this.rangeSeekBar.seekTo(0L);
            return true;
        }
        return false;
    }
}

/*
 * Declares the view references for the video editing page. These include the media view, play
 * control, seek bar, time labels, loading view, watermark views and containers for stickers and
 * subtitle styles. The constructor receives twenty views and stores fifteen of them, some under
 * field names that differ from their parameter names. Subclasses supply the views and set the
 * EditViewModel through setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.editor.clip.EditViewModel;

import com.synerix.android.lib.media.editor.widget.VidmaLoadingView;
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView;
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView;
import com.synerix.android.lib.media.player.MediaView;

public abstract class VideoEditPageBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final TextView leftTime;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView rightTime;

  @NonNull
  public final ImageView videoControl;

  @NonNull
  public final MediaView videoView;

  @NonNull
  public final VidmaLoadingView videoViewProgress;

  @NonNull
  public final ImageView videoWatermarkReset;

  @NonNull
  public final TextView resetVideoHint;

  @NonNull
  public final FrameLayout stickerFl;

  @NonNull
  public final FrameLayout subtitleStyleContainer;

  @NonNull
  public final LinearLayout videoControlContainer;

  @NonNull
  public final SeekBar videoSeek;

  @NonNull
  public final ImageView videoWatermark;

  @NonNull
  public final RelativeLayout watermarkLayout;

  /**
   * Read by the click handlers and by executeBindings. When it is null, visibility falls back to
   * GONE and clicks are ignored.
   */
  public EditViewModel mViewModel;

  /**
   * backImageView, cropImageView, playerLayout, stickerView and videoBack are accepted but not
   * stored.
   */
  public VideoEditPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backImageView, FrameLayout containerLayout, CustomCropView cropImageView,
      TextView leftTime, ConstraintLayout root, TextView rightTime, ImageView videoControl,
      MediaView videoView, RelativeLayout playerLayout, VidmaLoadingView progressBar,
      ImageView resetVideo, TextView resetVideoHint, FrameLayout stickerFl, StickerView stickerView,
      FrameLayout subtitleStyleContainer, ImageView videoBack, LinearLayout videoControlContainer, SeekBar videoSeek,
      ImageView videoWatermark, RelativeLayout watermarkLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerLayout = containerLayout;
    this.leftTime = leftTime;
    this.root = root;
    this.rightTime = rightTime;
    this.videoControl = videoControl;
    this.videoView = videoView;
    // The progressBar parameter is stored as videoViewProgress, and resetVideo is stored as
    // videoWatermarkReset.
    this.videoViewProgress = progressBar;
    this.videoWatermarkReset = resetVideo;
    this.resetVideoHint = resetVideoHint;
    this.stickerFl = stickerFl;
    this.subtitleStyleContainer = subtitleStyleContainer;
    this.videoControlContainer = videoControlContainer;
    this.videoSeek = videoSeek;
    this.videoWatermark = videoWatermark;
    this.watermarkLayout = watermarkLayout;
  }

  public abstract void setViewModel(@Nullable EditViewModel viewModel);
}

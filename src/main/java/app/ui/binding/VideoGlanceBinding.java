/*
 * Abstract binding for the video glance screen: it keeps the thumbnail, three icons and three
 * containers, holds the ResultViewModel, and leaves setViewModel to the implementation.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.recorder.result.ResultViewModel;

public abstract class VideoGlanceBinding extends ViewDataBinding {
  public final FrameLayout adLayout;

  public final ConstraintLayout glanceContainer;

  public final ImageView iconFirst;

  public final ImageView iconSecond;

  public final ImageView iconThird;

  public final ImageView thumbnailView;

  public final FrameLayout tipsLayout;

  /**
   * Null until setViewModel runs; the implementation reads it when binding the thumbnail and on
   * each click.
   */
  public ResultViewModel mViewModel;

  /**
   * The bars, toolbar and title are accepted but not stored; the implementation passes null for
   * both Space bars.
   */
  public VideoGlanceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adLayout, Space bottomBar, ImageView iconFirst, ImageView iconSecond,
      ImageView iconThird, ImageView thumbnailView, Space topBar, FrameLayout tipsLayout,
      Toolbar toolbar, TextView tvTitle, ConstraintLayout glanceContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adLayout = adLayout;
    this.iconFirst = iconFirst;
    this.iconSecond = iconSecond;
    this.iconThird = iconThird;
    this.thumbnailView = thumbnailView;
    this.tipsLayout = tipsLayout;
    this.glanceContainer = glanceContainer;
  }

  public ResultViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(ResultViewModel viewModel);
}

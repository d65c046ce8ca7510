package com.synerix.android.lib.feedback;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.media.ui.FeedbackBinding;
import app.media.ui.ThumbnailBinding;

import com.xuq.recorder.R;

import java.util.Collections;
import java.util.List;

/** Maps the feedback module's layouts, activity_feedback and view_img_item, to their bindings. */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public List<DataBinderMapper> collectDependencies() {
    return Collections.singletonList(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    Object tag = view.getTag();
    if (layoutId == R.layout.activity_feedback) {
      if ("layout/activity_feedback_0".equals(tag)) {
        return new FeedbackBinding(component, view);
      }
    } else if (layoutId == R.layout.view_img_item) {
      if ("layout/view_img_item_0".equals(tag)) {
        return new ThumbnailBinding(component, view);
      }
    } else {
      return null;
    }
    throw new IllegalArgumentException("The tag for this layout is invalid. Received: " + tag);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if ("layout/activity_feedback_0".equals(tag)) {
      return R.layout.activity_feedback;
    }
    return "layout/view_img_item_0".equals(tag) ? R.layout.view_img_item : 0;
  }
}

/*
 * Data-binding mapper for a single layout, activity_img_select. layoutIds turns a layout resource
 * id into a local index, and getDataBinder checks the root view's tag against the expected string
 * before creating the binding; TagLayoutMap does the reverse, from tag to layout id. Other layouts
 * get null here, so the binding library can try the mappers listed by collectDependencies.
 */
package com.synerix.lib.imgselector;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.gallery.databinding.FrameLayoutBindingImpl;

import app.util.Utils;

import com.xuq.recorder.R;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    // Index 1 is the only case in getDataBinder; SparseIntArray returns 0 for missing keys, which
    // the callers read as "not ours".
    layoutIds.put(R.layout.activity_img_select, 1);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag has to match exactly; any other value for this layout throws instead of
          // returning null.
          if("layout/activity_img_select_0".equals(tag)) {
            return new FrameLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException(Utils.concatWithObject("The tag for activity_img_select is invalid. Received: ", tag));
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; this mapper builds no binding from several roots, so
      // the method returns null once the tag is present.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = TagLayoutMap.tagToLayoutId.get(tag);
    // Unknown tags map to 0, the same "no layout" value as a null tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  public static class TagLayoutMap {
    public static final HashMap<String, Integer> tagToLayoutId;
    static {
      tagToLayoutId = new HashMap<String, Integer>(1);
      tagToLayoutId.put("layout/activity_img_select_0", R.layout.activity_img_select);
    }
  }
}

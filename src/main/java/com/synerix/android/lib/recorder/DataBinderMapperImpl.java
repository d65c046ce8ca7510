/*
 * Maps this module's data binding layout resource ids to the binding classes that wrap their
 * inflated views. LAYOUT_IDS turns a resource id into a local index from 1 to 4. getDataBinder
 * switches on that index, then reads the root view's tag, which names the layout folder, to decide
 * which binding to build. LayoutTagMap goes the other way, from a tag string back to a resource
 * id. collectDependencies returns the mappers of other modules, so layouts missing from these
 * tables can be resolved elsewhere.
 */
package com.synerix.android.lib.recorder;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.EnhanceSheetBinding;
import app.ui.binding.GrantPopupBindingImpl;
import app.ui.binding.NotAllowSheetBinding;
import app.ui.binding.NotNowSheetBinding;
import app.ui.binding.SendFeedbackSheetBinding;
import app.ui.binding.VideoGlanceBindingImpl;

import com.xuq.recorder.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get returns 0 for a missing key, so 0 means "not a layout of this module" and
   * no real index may be 0.
   */
  public static final SparseIntArray LAYOUT_IDS = new SparseIntArray(4);

  static  {
    LAYOUT_IDS.put(R.layout.activity_grant_draw_overlay, 1);
    LAYOUT_IDS.put(R.layout.activity_mic_unavailable, 2);
    LAYOUT_IDS.put(R.layout.activity_recorder_error, 3);
    LAYOUT_IDS.put(R.layout.activity_video_glance, 4);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity matches the four mappers added below, and a new list is built on every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.synerix.android.lib.feedback.DataBinderMapperImpl());
    result.add(new com.synerix.android.lib.media.editor.DataBinderMapperImpl());
    result.add(new com.synerix.lib.imgselector.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      // Data binding writes a tag such as "layout/activity_video_glance_0" on the inflated root.
      // Without it no folder variant can be chosen, so a known layout with no tag is an error
      // rather than a miss.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if("layout/activity_grant_draw_overlay_0".equals(tag)) {
            return new GrantPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_grant_draw_overlay is invalid. Received: " + tag);
        }
        // The two folders of this layout get different binding classes. A root inflated from
        // layout-land gets NotAllowSheetBinding, and one from layout gets EnhanceSheetBinding.
        case  2: {
          if("layout-land/activity_mic_unavailable_0".equals(tag)) {
            return new NotAllowSheetBinding(component, view);
          }
          if("layout/activity_mic_unavailable_0".equals(tag)) {
            return new EnhanceSheetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mic_unavailable is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/activity_recorder_error_0".equals(tag)) {
            return new SendFeedbackSheetBinding(component, view);
          }
          if("layout-land/activity_recorder_error_0".equals(tag)) {
            return new NotNowSheetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_recorder_error is invalid. Received: " + tag);
        }
        // Both folder variants build the same class, so the two checks only serve to reject
        // unknown tags.
        case  4: {
          if("layout/activity_video_glance_0".equals(tag)) {
            return new VideoGlanceBindingImpl(component, view);
          }
          if("layout-land/activity_video_glance_0".equals(tag)) {
            return new VideoGlanceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_glance is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids missing from LAYOUT_IDS, because every case above either returns or
    // throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array has no first root whose tag could be read, so it is treated as a miss.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    // None of these layouts is bound from several roots. After confirming that the first root
    // carries a tag, the method returns null for known and unknown ids alike.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag is short-circuited before the lookup. Both null and an unknown tag end up as 0,
    // the same "not ours" value used by LAYOUT_IDS.
    Integer tmpVal = null == tag ? null : DataBinderMapperImpl.LayoutTagMap.layoutTags.get(tag);
    return tmpVal == null?0:tmpVal;
  }

  public static class LayoutTagMap {
    /**
     * Seven entries cover four layouts: three layouts have both a layout and a layout-land tag,
     * and each of those pairs maps to the same resource id.
     */
    public static final HashMap<String, Integer> layoutTags = new HashMap<String, Integer>(7);

    static {
      layoutTags.put("layout/activity_grant_draw_overlay_0", R.layout.activity_grant_draw_overlay);
      layoutTags.put("layout-land/activity_mic_unavailable_0", R.layout.activity_mic_unavailable);
      layoutTags.put("layout/activity_mic_unavailable_0", R.layout.activity_mic_unavailable);
      layoutTags.put("layout/activity_recorder_error_0", R.layout.activity_recorder_error);
      layoutTags.put("layout-land/activity_recorder_error_0", R.layout.activity_recorder_error);
      layoutTags.put("layout/activity_video_glance_0", R.layout.activity_video_glance);
      layoutTags.put("layout-land/activity_video_glance_0", R.layout.activity_video_glance);
    }
  }
}

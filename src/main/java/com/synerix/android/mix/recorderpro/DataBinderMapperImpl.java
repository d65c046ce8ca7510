/*
 * Resolves the app module's data binding layouts to binding classes for the androidx data binding
 * runtime. A layout resource id is first reduced through LAYOUT_IDS to an index from 1 to 8. The
 * root view's tag then selects the binding class, and for layout_audio_switch_guide the tag also
 * tells the default folder apart from the API 29 folder. getLayoutId uses LayoutTagMap to turn a
 * tag back into a resource id. collectDependencies chains in the library mappers, including the
 * recorder library mapper, so their layouts are resolved too.
 */
package com.synerix.android.mix.recorderpro;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding2.AudioSettingBinding;
import app.ui.binding2.AudioSourceSettingBinding;
import app.ui.binding2.ListPanelBindingImpl;
import app.ui.binding2.MediaAuthButtonBinding;
import app.ui.binding2.MediaItemBinding2;
import app.ui.binding2.RecordControlsBindingImpl;
import app.ui.binding2.RecorderSettingsBindingImpl;
import app.ui.binding2.VideoItemBinding;
import app.ui.binding2.VideoListBinding;

import com.xuq.recorder.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are layout resource ids and values are indexes 1 to 8. A missing key reads as 0, which
   * getDataBinder treats as a layout outside this module.
   */
  public static final SparseIntArray LAYOUT_IDS = new SparseIntArray(8);

  static  {
    LAYOUT_IDS.put(R.layout.activity_main, 1);
    LAYOUT_IDS.put(R.layout.debug_test_activity, 2);
    LAYOUT_IDS.put(R.layout.fragment_images, 3);
    LAYOUT_IDS.put(R.layout.fragment_videos, 4);
    LAYOUT_IDS.put(R.layout.images_items_layout, 5);
    LAYOUT_IDS.put(R.layout.layout_audio_switch_guide, 6);
    LAYOUT_IDS.put(R.layout.layout_req_media, 7);
    LAYOUT_IDS.put(R.layout.videos_items_layout, 8);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Five mappers are added. com.synerix.android.lib.recorder.DataBinderMapperImpl is among them,
    // and its table holds the grant overlay, microphone, recorder error and video glance layouts,
    // none of which appear in LAYOUT_IDS here.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.synerix.android.lib.feedback.DataBinderMapperImpl());
    result.add(new com.synerix.android.lib.media.editor.DataBinderMapperImpl());
    result.add(new com.synerix.android.lib.recorder.DataBinderMapperImpl());
    result.add(new com.synerix.lib.imgselector.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to belong here. A known layout whose root has
      // no tag cannot be matched to a folder variant, so it fails loudly.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Layouts with a single folder accept exactly one tag. Any other tag throws instead of
          // falling through to null, so a mismatched root is never bound silently.
          if("layout/activity_main_0".equals(tag)) {
            return new RecordControlsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/debug_test_activity_0".equals(tag)) {
            return new RecorderSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for debug_test_activity is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/fragment_images_0".equals(tag)) {
            return new ListPanelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_images is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/fragment_videos_0".equals(tag)) {
            return new VideoListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_videos is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/images_items_layout_0".equals(tag)) {
            return new MediaItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for images_items_layout is invalid. Received: " + tag);
        }
        // The layout-v29 folder is chosen by Android on API 29 and above. A root inflated from it
        // carries the "layout-v29/..." tag and gets AudioSourceSettingBinding, while the default
        // folder gets AudioSettingBinding.
        case  6: {
          if("layout/layout_audio_switch_guide_0".equals(tag)) {
            return new AudioSettingBinding(component, view);
          }
          if("layout-v29/layout_audio_switch_guide_0".equals(tag)) {
            return new AudioSourceSettingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_audio_switch_guide is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/layout_req_media_0".equals(tag)) {
            return new MediaAuthButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_req_media is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/videos_items_layout_0".equals(tag)) {
            return new VideoItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for videos_items_layout is invalid. Received: " + tag);
        }
      }
    }
    // Every case from 1 to 8 returns or throws, so only ids missing from LAYOUT_IDS reach this
    // line.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array has no first root to take a tag from.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    // After this tag check the method returns null in all cases, because no layout here is bound
    // from several roots.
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
    // A null tag and an unknown tag both give 0, the value callers read as "no layout".
    Integer tmpVal = null == tag ? null : DataBinderMapperImpl.LayoutTagMap.layoutTags.get(tag);
    return tmpVal == null?0:tmpVal;
  }

  public static class LayoutTagMap {
    /**
     * Nine tags cover eight layouts, because both tags of layout_audio_switch_guide map to the
     * same resource id.
     */
    public static final HashMap<String, Integer> layoutTags = new HashMap<String, Integer>(9);

    static {
      layoutTags.put("layout/activity_main_0", R.layout.activity_main);
      layoutTags.put("layout/debug_test_activity_0", R.layout.debug_test_activity);
      layoutTags.put("layout/fragment_images_0", R.layout.fragment_images);
      layoutTags.put("layout/fragment_videos_0", R.layout.fragment_videos);
      layoutTags.put("layout/images_items_layout_0", R.layout.images_items_layout);
      layoutTags.put("layout/layout_audio_switch_guide_0", R.layout.layout_audio_switch_guide);
      layoutTags.put("layout-v29/layout_audio_switch_guide_0", R.layout.layout_audio_switch_guide);
      layoutTags.put("layout/layout_req_media_0", R.layout.layout_req_media);
      layoutTags.put("layout/videos_items_layout_0", R.layout.videos_items_layout);
    }
  }
}

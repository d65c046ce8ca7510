/*
 * Maps this module's nine data-binding layouts to their binding classes for the data binding
 * framework. A layout resource id is first turned into a small index by layoutIdToIndex, and
 * getDataBinder then checks the root view's tag against the "layout/<name>_0" string for that
 * index before building the matching binding. getLayoutId runs the reverse lookup, from tag to
 * resource id, through TagMap. Both static tables and the switch must list the same layouts with
 * the same tag strings, and layouts this mapper does not know come back as null or 0.
 */
package com.synerix.android.lib.media.fulleditor;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.EditorOptionsBinding;
import app.databinding.FullVideoBgmBindingImpl;
import app.databinding.PlayerBindingImpl;
import app.databinding.SaveDialogBindingImpl;
import app.databinding.SubtitleEditBindingImpl;
import app.databinding.SubtitleEditorBinding;
import app.databinding.TextStyleBindingImpl;
import app.databinding.TrimEditorBinding;
import app.databinding.VideoEditPageBindingImpl;
import app.util.Utils;

import com.xuq.recorder.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a resource id to a switch index from 1 to 9. SparseIntArray.get returns 0 for an absent
   * key, so no layout is given index 0.
   */
  public static final SparseIntArray layoutIdToIndex = new SparseIntArray(9);

  static {
    layoutIdToIndex.put(R.layout.activity_edit_preview, 1);

    layoutIdToIndex.put(R.layout.crop_fragment, 2);

    layoutIdToIndex.put(R.layout.edit_activity, 3);

    layoutIdToIndex.put(R.layout.edit_fragment, 4);

    layoutIdToIndex.put(R.layout.fragment_edit_subtitle, 5);

    layoutIdToIndex.put(R.layout.fragment_music, 6);

    layoutIdToIndex.put(R.layout.fragment_subtitle_style, 7);

    layoutIdToIndex.put(R.layout.fragment_video_trim, 8);

    layoutIdToIndex.put(R.layout.ratio_fragment, 9);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists the mappers of the base adapters and three other library modules, so the framework can
    // also consult them for layouts that are not in this module's tables.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.synerix.android.lib.feedback.DataBinderMapperImpl());
    result.add(new com.synerix.android.lib.media.editor.DataBinderMapperImpl());
    result.add(new com.synerix.lib.imgselector.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id gives 0 here, skips the whole block and ends in the null return.
    int localizedLayoutId = layoutIdToIndex.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A layout known to this module must have its root tag set; a missing tag throws rather than
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag for its layout. For example, R.layout.fragment_music
      // maps to 6, and the tag "layout/fragment_music_0" yields a FullVideoBgmBindingImpl. Any
      // other tag, such as "layout/fragment_music_1", throws IllegalArgumentException.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_edit_preview_0".equals(tag)) {
            return new PlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException(Utils.concatWithObject("The tag for activity_edit_preview is invalid. Received: ", tag));
        }
        case  2: {
          if ("layout/crop_fragment_0".equals(tag)) {
            return new SaveDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException(Utils.concatWithObject("The tag for crop_fragment is invalid. Received: ", tag));
        }
        case  3: {
          if ("layout/edit_activity_0".equals(tag)) {
            return new VideoEditPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException(Utils.concatWithObject("The tag for edit_activity is invalid. Received: ", tag));
        }
        case  4: {
          if ("layout/edit_fragment_0".equals(tag)) {
            return new TextStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException(Utils.concatWithObject("The tag for edit_fragment is invalid. Received: ", tag));
        }
        case  5: {
          if ("layout/fragment_edit_subtitle_0".equals(tag)) {
            return new SubtitleEditorBinding(component, view);
          }
          throw new IllegalArgumentException(Utils.concatWithObject("The tag for fragment_edit_subtitle is invalid. Received: ", tag));
        }
        case  6: {
          if ("layout/fragment_music_0".equals(tag)) {
            return new FullVideoBgmBindingImpl(component, view);
          }
          throw new IllegalArgumentException(Utils.concatWithObject("The tag for fragment_music is invalid. Received: ", tag));
        }
        case  7: {
          if ("layout/fragment_subtitle_style_0".equals(tag)) {
            return new SubtitleEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException(Utils.concatWithObject("The tag for fragment_subtitle_style is invalid. Received: ", tag));
        }
        case  8: {
          if ("layout/fragment_video_trim_0".equals(tag)) {
            return new TrimEditorBinding(component, view);
          }
          throw new IllegalArgumentException(Utils.concatWithObject("The tag for fragment_video_trim is invalid. Received: ", tag));
        }
        case  9: {
          if ("layout/ratio_fragment_0".equals(tag)) {
            return new EditorOptionsBinding(component, view);
          }
          throw new IllegalArgumentException(Utils.concatWithObject("The tag for ratio_fragment is invalid. Received: ", tag));
        }
      }
    }
    // Reached for layout ids that are missing from layoutIdToIndex.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdToIndex.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and no binding is built from several views, so this
      // method returns null for every layout unless it throws for a missing tag.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and a tag absent from TagMap both give 0, the same "not found" value that
    // layoutIdToIndex uses.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = TagMap.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  public static class TagMap {
    /**
     * Each key must equal the string that getDataBinder compares for the same layout, or
     * getLayoutId and getDataBinder will disagree.
     */
    public static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(9);

    static {
      tagToLayoutId.put("layout/activity_edit_preview_0", R.layout.activity_edit_preview);
      tagToLayoutId.put("layout/crop_fragment_0", R.layout.crop_fragment);
      tagToLayoutId.put("layout/edit_activity_0", R.layout.edit_activity);
      tagToLayoutId.put("layout/edit_fragment_0", R.layout.edit_fragment);
      tagToLayoutId.put("layout/fragment_edit_subtitle_0", R.layout.fragment_edit_subtitle);
      tagToLayoutId.put("layout/fragment_music_0", R.layout.fragment_music);
      tagToLayoutId.put("layout/fragment_subtitle_style_0", R.layout.fragment_subtitle_style);
      tagToLayoutId.put("layout/fragment_video_trim_0", R.layout.fragment_video_trim);
      tagToLayoutId.put("layout/ratio_fragment_0", R.layout.ratio_fragment);
    }
  }
}

/*
 * Maps layout resource ids to data-binding classes for four layouts, and maps binding tags back to
 * layout ids. getDataBinder translates a layout id through INTERNAL_LAYOUT_ID_LOOKUP to a small
 * local constant. It then checks the root view's tag against the exact "layout/<name>_0" string
 * before constructing the binding. getLayoutId does the reverse lookup through
 * InnerLayoutIdLookup.sKeys, and collectDependencies supplies the mappers of three other modules
 * for layouts not listed here.
 */
package com.synerix.android.lib.media.editor;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.editor.bgm.databinding.BgmListActivityBinding;
import app.editor.bgm.databinding.MusicItemBindingImpl;
import app.editor.bgm.databinding.SaveProgressBindingImpl;
import app.editor.bgm.databinding.ShareOptionsBinding;


import com.xuq.recorder.R;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import app.util.Utils;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local ids start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can only
     * mean the layout is not one of these four.
     */
    private static final int LAYOUT_ACTIVITYSAVE = 1;

    private static final int LAYOUT_ACTIVITYVIDEOBGMLIST = 2;

    private static final int LAYOUT_EDITMUSICITEMLAYOUT = 3;

    private static final int LAYOUT_SAVEDONELAYOUT = 4;

    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_save, LAYOUT_ACTIVITYSAVE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_bgm_list, LAYOUT_ACTIVITYVIDEOBGMLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_music_item_layout, LAYOUT_EDITMUSICITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.save_done_layout, LAYOUT_SAVEDONELAYOUT);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unknown layout id gives 0, skips the block and ends in the null return, so another
        // mapper can handle it.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // For a known layout, a root view without a tag is an error and throws instead of
            // returning null.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYSAVE: {
                    // Each case accepts only its own exact tag; for example, an activity_save view
                    // tagged anything but "layout/activity_save_0" throws IllegalArgumentException
                    // naming the received tag.
                    if ("layout/activity_save_0".equals(tag)) {
                        return new SaveProgressBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(Utils.concatWithObject("The tag for activity_save is invalid. Received: ", tag));
                }
                case LAYOUT_ACTIVITYVIDEOBGMLIST: {
                    if ("layout/activity_video_bgm_list_0".equals(tag)) {
                        return new BgmListActivityBinding(component, view);
                    }
                    throw new IllegalArgumentException(Utils.concatWithObject("The tag for activity_video_bgm_list is invalid. Received: ", tag));
                }
                case LAYOUT_EDITMUSICITEMLAYOUT: {
                    if ("layout/edit_music_item_layout_0".equals(tag)) {
                        return new MusicItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(Utils.concatWithObject("The tag for edit_music_item_layout is invalid. Received: ", tag));
                }
                case LAYOUT_SAVEDONELAYOUT: {
                    if ("layout/save_done_layout_0".equals(tag)) {
                        return new ShareOptionsBinding(component, view);
                    }
                    throw new IllegalArgumentException(Utils.concatWithObject("The tag for save_done_layout is invalid. Received: ", tag));
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Null or empty arrays return before the lookup, so views[0] below always exists.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // For a known layout, only the first view's tag is checked; a missing tag throws, and
            // every path that does not throw reaches the null return.
            final Object tag = views[0].getTag();
            if (tag == null) {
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
        // A tag not among the four keys, such as one ending in _1 instead of _0, yields 0.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // New mapper instances are created on each call.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.synerix.android.lib.feedback.DataBinderMapperImpl());
        result.add(new com.synerix.lib.imgselector.DataBinderMapperImpl());
        return result;
    }

    /**
     * Nested holder whose static block fills sKeys when the class is first used by getLayoutId,
     * not when the outer mapper loads.
     */
    public static class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

        static {
            sKeys.put("layout/activity_save_0", R.layout.activity_save);
            sKeys.put("layout/activity_video_bgm_list_0", R.layout.activity_video_bgm_list);
            sKeys.put("layout/edit_music_item_layout_0", R.layout.edit_music_item_layout);
            sKeys.put("layout/save_done_layout_0", R.layout.save_done_layout);
        }
    }
}

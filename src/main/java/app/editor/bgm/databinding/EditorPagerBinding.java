/*
 * Holds direct references to the six views of a layout: a toolbar, a tab strip, a pager, a content
 * container and an ad container, plus the root. The constructor only stores what it is given, so
 * the caller must already have found every view; nothing here looks views up or checks for null.
 */
package app.editor.bgm.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.synerix.android.lib.media.editor.widget.ViewPagerExt;

public final class EditorPagerBinding {
    public final ConstraintLayout rootView;
    public final FrameLayout adContainer;
    public final FrameLayout container;
    public final LinearLayout tabs;
    public final Toolbar toolbar;
    public final ViewPagerExt viewPager;

    /**
     * The parameters come in a different order from the field declarations, so callers must follow
     * this signature and not the field list.
     */
    public EditorPagerBinding(ConstraintLayout root, LinearLayout tabs,
                              FrameLayout container, ViewPagerExt viewPager,
                              FrameLayout adContainer,
                              Toolbar toolbar) {
        this.rootView = root;
        this.tabs = tabs;
        this.container = container;
        this.viewPager = viewPager;
        this.adContainer = adContainer;
        this.toolbar = toolbar;
    }

}

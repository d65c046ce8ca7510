/*
 * Base for the video list screen binding, keeping the placeholder image, the RecyclerView and two
 * variables set by the subclass.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.ui.VideoViewModel;

public abstract class BaseVideoListBinding extends ViewDataBinding {

    /**
     * Set through variable id 11 in VideoListBinding.setVariable() without a rebind.
     */
    public View mRootView;

    /**
     * Replaced by setViewModel(), which marks bit 0x10 dirty.
     */
    public VideoViewModel mViewModel;

    public final ImageView placeholderImage;

    public final RecyclerView videoList;

    public BaseVideoListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView placeholderImage, RecyclerView videoList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.placeholderImage = placeholderImage;
        this.videoList = videoList;
    }
}

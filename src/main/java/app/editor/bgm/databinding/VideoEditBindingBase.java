/*
 * Abstract data binding that keeps the views of a preview-and-share layout as final fields for its
 * subclass, together with a mutable view model. The subclass's constructor maps the views and
 * passes them here once; its setViewModel assigns viewModel, and its bind and click code read it.
 */
package app.editor.bgm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.media.edit.ui.EditorViewModel;

public abstract class VideoEditBindingBase extends ViewDataBinding {
    public final View mDividerBottom;
    public final View mDividerTop;
    public final ConstraintLayout mRoot;
    public final ImageView ivInstagram;
    public final ImageView ivPlay;
    public final ImageView ivPreview;
    public final ImageView ivShare;
    public final ImageView ivTwitter;
    public final ImageView ivWhatsapp;
    public final ImageView ivYoutube;
    /**
     * Starts null; until the subclass's setViewModel runs, ShareOptionsBinding reads no LiveData
     * from it and its clicks do nothing.
     */
    public EditorViewModel viewModel;
    public VideoEditBindingBase(Object dataBindingComponent, View root, int localFieldCount, View divider1, View divider2, ConstraintLayout root1, ImageView ivPreview, ImageView ivPlay, ImageView ivWhatsapp, ImageView ivInstagram, ImageView ivYoutube, ImageView ivTwitter, ImageView ivShare, Space space1, Space space2, TextView titleTv) {
        // localFieldCount sets how many LiveData slots the subclass may register;
        // ShareOptionsBinding passes 5.
        super(dataBindingComponent, root, localFieldCount);
        this.mDividerTop = divider1;
        this.mDividerBottom = divider2;
        this.mRoot = root1;
        this.ivPreview = ivPreview;
        this.ivPlay = ivPlay;
        this.ivWhatsapp = ivWhatsapp;
        this.ivInstagram = ivInstagram;
        this.ivYoutube = ivYoutube;
        this.ivTwitter = ivTwitter;
        this.ivShare = ivShare;
    }

    /**
     * Sets the viewModel
     *
     * @param viewModel Object representing a View Model
     */
    public abstract void setViewModel(EditorViewModel viewModel);
}

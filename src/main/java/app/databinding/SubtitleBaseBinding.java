/*
 * Holds final references to the views of a subtitle editing layout: an add image, cancel and save
 * images, a reference text and view, a root ConstraintLayout and a RecyclerView. A subclass
 * locates these views and implements setSubtitleModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.subtitle.SubtitleViewModel;

public abstract class SubtitleBaseBinding extends ViewDataBinding {

    public final ImageView addImage;
    public final View editZone;
    public final ImageView subtitleCancel;
    public final ImageView subtitleSave;
    public final TextView refText;
    public final View refView;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final RecyclerView videoList;

    /**
     * Not the constructor's rootView parameter, which shadows it and goes only to ViewDataBinding.
     * This field is assigned only through the subclass's setVariable with id 11.
     */
    public View rootView;

    public SubtitleBaseBinding(Object dataBindingComponent, View rootView, int localFieldCount, ImageView addImage, View editZone,
                               ImageView subtitleCancel, ImageView subtitleSave, Space refSpace, TextView refText, View refView, Space sepSpace,
                               androidx.constraintlayout.widget.ConstraintLayout rootLayout, RecyclerView videoList) {
        super(dataBindingComponent, rootView, localFieldCount);

        this.addImage = addImage;
        this.editZone = editZone;
        this.subtitleCancel = subtitleCancel;
        this.subtitleSave = subtitleSave;
        this.refText = refText;
        this.refView = refView;
        this.rootLayout = rootLayout;
        this.videoList = videoList;
    }

    public abstract void setSubtitleModel(@Nullable SubtitleViewModel subtitleModel);

}

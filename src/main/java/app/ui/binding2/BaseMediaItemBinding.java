package app.ui.binding2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.gallery.ui.VideoViewModel;
import app.ui.diff.MediaVideoWrapper;

/**
 * Base for video item bindings, holding the item, the screen view model and the item's views.
 */
public abstract class BaseMediaItemBinding extends ViewDataBinding {

    public MediaVideoWrapper mMediaItem;

    public VideoViewModel mViewModel;

    public final CheckBox checkBox;

    public final ImageView borderView;

    public final ImageView iconBtn;

    public final ImageView thumbnail;

    public final ImageView overlayIcon;

    public final TextView titleTv;

    public final TextView subtitleTv;

    public final TextView detailTv;

    public final TextView infoTv;

    public BaseMediaItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CheckBox checkBox, ImageView borderView, ImageView iconBtn, ImageView thumbnail,
        ImageView overlayIcon, TextView titleTv, TextView subtitleTv, TextView detailTv,
        TextView infoTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.borderView = borderView;
        this.iconBtn = iconBtn;
        this.thumbnail = thumbnail;
        this.overlayIcon = overlayIcon;
        this.titleTv = titleTv;
        this.subtitleTv = subtitleTv;
        this.detailTv = detailTv;
        this.infoTv = infoTv;
    }
}

/*
 * Base for a media list item binding that holds a MediaVideoWrapper, a VideoViewModel and nine
 * views passed in by the subclass constructor and assigned once.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.gallery.ui.VideoViewModel;
import app.ui.diff.MediaVideoWrapper;

public abstract class BaseMediaItemBinding extends ViewDataBinding {

    /**
     * mediaItem and viewModel are plain public fields with no change tracking in this class.
     */
    public MediaVideoWrapper mediaItem;

    public VideoViewModel viewModel;

    public final CheckBox checkBox;

    public final ImageView typeIcon;

    public final ImageView lockIcon;

    public final ImageView thumbnail;

    public final ImageView selectedIcon;

    public final TextView durationText;

    public final TextView titleText;

    public final TextView resolutionText;

    public final TextView sizeText;

    public BaseMediaItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CheckBox checkBox, ImageView borderView, ImageView iconBtn, ImageView thumbnail,
        ImageView overlayIcon, TextView titleTv, TextView subtitleTv, TextView detailTv,
        TextView infoTv) {
        super(_bindingComponent, _root, _localFieldCount);
        // Views are stored by position, and several parameter names differ from their fields:
        // borderView becomes typeIcon, iconBtn lockIcon, overlayIcon selectedIcon, titleTv
        // durationText, subtitleTv titleText, detailTv resolutionText and infoTv sizeText, so a
        // subclass must pass views in this order.
        this.checkBox = checkBox;
        this.typeIcon = borderView;
        this.lockIcon = iconBtn;
        this.thumbnail = thumbnail;
        this.selectedIcon = overlayIcon;
        this.durationText = titleTv;
        this.titleText = subtitleTv;
        this.resolutionText = detailTv;
        this.sizeText = infoTv;
    }
}

/*
 * Holds the views of one media item (a checkbox, a square thumbnail and a selected icon) and
 * public item and view model fields. Since this class has no setters, callers assign item and
 * viewModel directly, and nothing here triggers a rebind.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.ui.diff.MediaItem;
import app.gallery.ui.ImageViewModel;

import com.synerix.android.mix.recorderpro.ui.view.SquareImageView;

public abstract class MediaItemBinding extends ViewDataBinding {
    public final CheckBox checkBox;
    public final SquareImageView thumbnailView;
    public final ImageView selectedIcon;
    public MediaItem item;
    @Nullable
    public ImageViewModel viewModel;


    public MediaItemBinding(Object object, View view, int n, CheckBox checkBox, SquareImageView squareImageView, ImageView imageView) {
        super(object, view, n);
        this.checkBox = checkBox;
        this.thumbnailView = squareImageView;
        this.selectedIcon = imageView;
    }
}

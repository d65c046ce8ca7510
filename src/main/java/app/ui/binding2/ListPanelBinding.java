/*
 * Declares the views and the view-model slot for a layout with an image view and a list. The
 * implementation fills them in and rebinds when the model is set.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.ui.ImageViewModel;

public abstract class ListPanelBinding extends ViewDataBinding {
    public final ImageView imageView;
    public final RecyclerView recyclerView;
    public View view;
    @Nullable
    public ImageViewModel viewModel;

    /**
     * Implementations store the model and schedule a rebind, so that the list and the image shown
     * when it is empty follow the model's image data.
     */
    public abstract void setViewModel(@Nullable ImageViewModel imageViewModel);

    public ListPanelBinding(Object object, View view, int n, ImageView imageView, RecyclerView recyclerView) {
        super(object, view, n);
        this.imageView = imageView;
        this.recyclerView = recyclerView;
    }
}

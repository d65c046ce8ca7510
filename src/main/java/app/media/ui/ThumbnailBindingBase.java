/*
 * Holds a thumbnail item's two image views and the URL that ThumbnailBinding's setVariable writes
 * and executeBindings reads. The constructor's deleteButton is stored as deleteIv.
 */
package app.media.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class ThumbnailBindingBase extends ViewDataBinding {

    public final ImageView deleteIv;
    public final ImageView image;


    public String mImageUrl;

    public ThumbnailBindingBase(Object _bindingComponent, View _root,
                                  int _localFieldCount, ImageView deleteButton, ImageView image) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deleteIv = deleteButton;
        this.image = image;
    }
}

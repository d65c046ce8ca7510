/*
 * Binds an image URL to a thumbnail item's image view. setVariable with id 4 stores the URL and
 * sets bit 1, and invalidateAll sets bit 2. executeBindings loads the URL through Glide with
 * center crop whenever either bit is set and the URL is non-empty. With no observed fields,
 * onFieldChange ignores every change.
 */
package app.media.ui;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.xuq.recorder.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import androidx.databinding.DataBindingComponent;

import kotlin.jvm.internal.Intrinsics;

public class ThumbnailBinding extends ThumbnailBindingBase {

    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1L;
    public final RelativeLayout mboundView0;

    static {
        sViewsWithIds = new SparseIntArray();
        // deleteIv is the only view found by id; slots 0 and 1 come from binding tags.
        sViewsWithIds.put(R.id.deleteIv, 2);
    }

    public ThumbnailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ThumbnailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no LiveData or observable fields are registered.
        super(bindingComponent, root, 0, (ImageView) bindings[2], (ImageView) bindings[1]);
        this.image.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        String imageUrl = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String ImageUrl = this.mImageUrl;
        // Mask 3 covers a URL change (1) and invalidateAll (2).
        if ((dirtyFlags & 3) != 0) {
            imageUrl = ImageUrl;
        }
        if ((dirtyFlags & 3) != 0) {
            ImageView image=this.image;
            Intrinsics.checkNotNullParameter(image, "image");
            // A null or empty URL starts no load, so the image view keeps whatever it showed
            // before.
            if (!TextUtils.isEmpty(imageUrl)) {
                // Load the url into the image view through Glide
                RequestBuilder asDrawable = Glide.with(image.getContext()).asDrawable();
                asDrawable.load(imageUrl);
                ((RequestBuilder) asDrawable.centerCrop()).into(image);
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Variable id 4 is the image URL. Any other id returns false and is left unhandled.
            case 4:
                this.mImageUrl = (String) variable;
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }
                notifyPropertyChanged(4);
                requestRebind();
                return true;
        }
        return false;
    }
}

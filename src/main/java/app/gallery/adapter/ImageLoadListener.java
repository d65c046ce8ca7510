/*
 * Request listener attached to each grid image load. Both callbacks return false, so Glide carries
 * on with its default handling and the target still gets the image or the error drawable. The
 * holder argument is not kept.
 */
package app.gallery.adapter;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.GlideException;

public class ImageLoadListener implements RequestListener {
    public ImageLoadListener(ImageAdapter.ImageHolder holder1) {

    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target,
            com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        Drawable res = (Drawable) resource;
        return false;
    }
}

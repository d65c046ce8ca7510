package app.gallery.adapter;

import android.graphics.drawable.Drawable;

import c.c.a.o.e;
import c.c.a.o.j.h;

import com.bumptech.glide.load.engine.GlideException;

/**
 * Load callback attached per image request; both callbacks return false, so the loader's normal
 * failure and success handling still runs.
 */
public class ImageLoadListener implements e {
    /**
     * The holder argument is accepted but not kept.
     */
    public ImageLoadListener(ImageAdapter.ImageHolder holder1) {

    }

    @Override
    public boolean k(GlideException e, Object model, h target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean d(Object resource, Object model, h target,
            c.c.a.k.a dataSource, boolean isFirstResource) {
        Drawable res = (Drawable) resource;
        return false;
    }
}

package app.host;

import android.media.Image;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;

/** A mirrored frame's pixels: one RGBA plane of the image's size. */
@Implements(className = "android.media.ImageReader$SurfaceImage")
public class ShadowScreenImage extends ShadowImageReader.ShadowSurfaceImage {
    @RealObject private Image self;

    @Implementation
    protected Image.Plane[] getPlanes() throws Exception {
        Class<?> plane = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
        java.lang.reflect.Constructor<?> make = plane.getDeclaredConstructor(self.getClass(), int.class, int.class, java.nio.ByteBuffer.class);
        make.setAccessible(true);
        int width = self.getWidth();
        return new Image.Plane[]{(Image.Plane) make.newInstance(self, width * 4, 4, java.nio.ByteBuffer.allocateDirect(width * self.getHeight() * 4))};
    }
}

/*
 * Builds the planes of an image taken from an ImageReader: one plane of width × height × 4 bytes,
 * with a pixel stride of 4 and a row stride of width × 4. It is filled with the frame
 * ShadowMirroring last stored for the reader's surface, but only when that frame's size matches
 * the image; otherwise every byte stays zero.
 */
package app.host;

import android.media.Image;
import android.media.ImageReader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;

/** A mirrored frame's pixels: one RGBA plane of the image's size, holding the frame that reached the reader's surface. */
@Implements(className = "android.media.ImageReader$SurfaceImage")
public class ShadowScreenImage extends ShadowImageReader.ShadowSurfaceImage {
    @RealObject private Image self;

    @Implementation
    protected Image.Plane[] getPlanes() throws Exception {
        Class<?> plane = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
        // The plane class is inner to SurfaceImage, so its constructor takes the enclosing image
        // first; setAccessible lets it be called from here.
        java.lang.reflect.Constructor<?> make = plane.getDeclaredConstructor(self.getClass(), int.class, int.class, java.nio.ByteBuffer.class);
        make.setAccessible(true);
        int width = self.getWidth();
        java.nio.ByteBuffer pixels = java.nio.ByteBuffer.allocateDirect(width * self.getHeight() * 4);
        android.graphics.Bitmap frame;
        synchronized (ShadowMirroring.frames) {
            // this$0 is the ImageReader that encloses the image, and the frames map is keyed by
            // that reader's Surface; the lock is the same one the mirroring code holds while it
            // writes.
            frame = ShadowMirroring.frames.get(ReflectionHelpers.<ImageReader>getField(self, "this$0").getSurface());
        }
        if (frame != null && frame.getWidth() == width && frame.getHeight() == self.getHeight()) {
            frame.copyPixelsToBuffer(pixels);
            // copyPixelsToBuffer leaves the position at the end, so without rewind a reader would
            // find no bytes remaining.
            pixels.rewind();
        }
        return new Image.Plane[]{(Image.Plane) make.newInstance(self, width * 4, 4, pixels)};
    }
}

package app.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The phone mirrors the screen into a projection's virtual display: a frame reaches an ImageReader's surface. */
@Implements(MediaProjection.class)
public class ShadowMirroring {
    @RealObject private MediaProjection self;

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags, Surface surface,
            VirtualDisplay.Callback callback, Handler handler) {
        VirtualDisplay display = reflector(ProjectionReflector.class, self).createVirtualDisplay(name, width, height, dpi, flags, surface, callback, handler);
        // an ImageReader's surface takes a drawn frame; an encoder's gets its frames from the codec
        if (surface != null && !ShadowSurfaceCodec.isInput(surface)) new Handler(handler == null ? Looper.getMainLooper() : handler.getLooper()).post(() -> surface.unlockCanvasAndPost(surface.lockCanvas(null)));
        return display;
    }

    @ForType(MediaProjection.class)
    interface ProjectionReflector {
        @Direct VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags, Surface surface,
                VirtualDisplay.Callback callback, Handler handler);
    }
}

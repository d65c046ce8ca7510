package app.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The phone mirrors the screen into a projection's virtual display: a frame of the screen as shown
 * (the shown windows drawn bottom to top, dimmed behind a dialog) reaches an ImageReader's surface.
 */
@Implements(MediaProjection.class)
public class ShadowMirroring {
    /** The last frame that reached each surface. */
    static final Map<Surface, Bitmap> frames = new WeakHashMap<>();
    @RealObject private MediaProjection self;

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags, Surface surface,
            VirtualDisplay.Callback callback, Handler handler) {
        // @Direct runs MediaProjection's own method, so the display is made as Robolectric makes
        // it. This shadow only adds the frame.
        VirtualDisplay display = reflector(ProjectionReflector.class, self).createVirtualDisplay(name, width, height, dpi, flags, surface, callback, handler);
        // an ImageReader's surface takes a drawn frame; an encoder's gets its frames from the codec
        if (surface != null && !ShadowSurfaceCodec.isInput(surface)) {
            // With no handler, the frame is posted on the main looper.
            Handler target = new Handler(handler == null ? Looper.getMainLooper() : handler.getLooper());
            // the windows are drawn on the main thread, as the phone composes its screen
            new Handler(Looper.getMainLooper()).post(() -> {
                // The frame is drawn once, when the display is made. Every later read of this
                // surface gets the same frame.
                Bitmap frame = screen(width, height);
                // frames is a WeakHashMap, which is not thread-safe. ShadowScreenImage reads it
                // under the same lock.
                synchronized (frames) {
                    frames.put(surface, frame);
                }
                // An empty lock and post tells the surface's consumer that a frame has arrived.
                // The pixels it reads come from frames.
                target.post(() -> surface.unlockCanvasAndPost(surface.lockCanvas(null)));
            });
        }
        return display;
    }

    /** The shown windows' root views, bottom to top. */
    public static List<View> windows() {
        // The list is copied so that removeIf leaves WindowManagerGlobal's own list as it was.
        List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        roots.removeIf(root -> !root.isShown());
        return roots;
    }

    /** The screen as shown, scaled to width x height. */
    public static Bitmap screen(int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        // Black shows wherever no window covers the screen.
        canvas.drawColor(Color.BLACK);
        DisplayMetrics display = Resources.getSystem().getDisplayMetrics();
        // Screen pixels map onto the frame: a 320x470 screen drawn into 160x235 scales by 0.5 both
        // ways.
        canvas.scale((float) width / display.widthPixels, (float) height / display.heightPixels);
        for (View root : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            // The dim covers everything drawn so far, before the dialog itself is drawn. A
            // dimAmount of 0.6 gives alpha 153.
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            // Save and restore keep one window's offset from shifting the next window.
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        return frame;
    }

    @ForType(MediaProjection.class)
    interface ProjectionReflector {
        @Direct VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags, Surface surface,
                VirtualDisplay.Callback callback, Handler handler);
    }
}

/*
 * Replaces EGL14's native calls so code that renders into an encoder's input surface can run under
 * Robolectric. Every handle is an object built around a long id: displays, configs and contexts
 * share id 1, and each window surface gets a fresh id mapped to its native window. Ext records a
 * presentation time under that same id, and eglSwapBuffers joins the two maps and hands the frame
 * to ShadowSurfaceCodec. Frames are posted only for surfaces created with a Surface window, and a
 * time must be set before the swap it belongs to.
 */
package app.host;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The phone's EGL: hands out display, config, context and window objects and accepts every call
 * (GLES draws nothing); a swap posts the window's frame to its surface, as the phone does to an
 * encoder's input surface: at the time EGLExt set for the window, else at the clock's.
 */
@Implements(EGL14.class)
public class ShadowEgl14 {
    /**
     * Starts at 1 and is incremented before use, so the first window id is 2, clear of 0 (the NO_*
     * handles) and 1 (display, config and context).
     */
    private static final AtomicLong ids = new AtomicLong(1);
    /**
     * Keyed by the EGLSurface's native handle; concurrent maps because rendering threads call in
     * alongside the main thread.
     */
    private static final Map<Long, Object> windows = new ConcurrentHashMap<>();
    /** The presentation time (ns) set for each window's next frame. */
    private static final Map<Long, Long> times = new ConcurrentHashMap<>();

    /**
     * Builds the handle type through its long constructor by reflection.
     */
    private static <T> T handle(Class<T> type, long id) {
        return ReflectionHelpers.callConstructor(type, ClassParameter.from(long.class, id));
    }

    @Implementation protected static void _nativeClassInit() {
        // Id 0 keeps the NO_* constants distinct from the id-1 objects handed out below.
        ReflectionHelpers.setStaticField(EGL14.class, "EGL_NO_DISPLAY", handle(EGLDisplay.class, 0));
        ReflectionHelpers.setStaticField(EGL14.class, "EGL_NO_CONTEXT", handle(EGLContext.class, 0));
        ReflectionHelpers.setStaticField(EGL14.class, "EGL_NO_SURFACE", handle(EGLSurface.class, 0));
    }

    @Implementation protected static EGLDisplay eglGetDisplay(int id) { return handle(EGLDisplay.class, 1); }
    @Implementation protected static boolean eglInitialize(EGLDisplay d, int[] major, int mo, int[] minor, int mi) { return true; }
    @Implementation protected static boolean eglChooseConfig(EGLDisplay d, int[] attribs, int ao, EGLConfig[] configs, int co,
            int size, int[] num, int no) {
        // Always yields exactly one config and reports a count of 1, whatever the attributes ask
        // for.
        configs[co] = handle(EGLConfig.class, 1);
        num[no] = 1;
        return true;
    }
    @Implementation protected static EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] a, int o) {
        return handle(EGLContext.class, 1);
    }
    @Implementation protected static EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object win, int[] a, int o) {
        long id = ids.incrementAndGet();
        // A null window is not recorded, so swaps on that surface post no frame.
        if (win != null) windows.put(id, win);
        return handle(EGLSurface.class, id);
    }
    @Implementation protected static boolean eglDestroySurface(EGLDisplay d, EGLSurface s) {
        windows.remove(s.getNativeHandle());
        return true;
    }
    @Implementation protected static boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) { return true; }
    @Implementation protected static boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) {
        Object window = windows.get(s.getNativeHandle());
        // Removed so that a time applies to one frame only; a later swap without a new time falls
        // back to System.nanoTime.
        Long time = times.remove(s.getNativeHandle());
        if (window instanceof Surface) ShadowSurfaceCodec.framePosted((Surface) window, time == null ? System.nanoTime() : time);
        return true;
    }

    @Implements(EGLExt.class)
    public static class Ext {
        @Implementation protected static boolean eglPresentationTimeANDROID(EGLDisplay d, EGLSurface s, long time) {
            // Stored until the surface's next swap, and overwritten if set twice before it.
            times.put(s.getNativeHandle(), time);
            return true;
        }
    }
}

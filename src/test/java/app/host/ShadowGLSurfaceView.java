package app.host;

import android.opengl.GLSurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The phone's GL thread for a GLSurfaceView, which Robolectric doesn't run: a requested render,
 * or a new size of the view, creates the surface once, reports its size when it changes and draws
 * a frame, on the caller's thread; queued events run at once.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends org.robolectric.shadows.ShadowGLSurfaceView {
    @RealObject private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean created;
    private int width, height;

    /** The surface takes the view's size when it is laid out; as on the phone, a changed surface is drawn. */
    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Every layout pass fires this listener, but it renders only when the view's size has
            // changed. A layout that keeps the size draws no extra frame.
            if (width != view.getWidth() || height != view.getHeight()) requestRender();
        });
    }

    /**
     * The mode is only kept. Every requestRender draws, whatever the mode.
     */
    @Implementation protected void setRenderMode(int mode) { renderMode = mode; }
    @Implementation protected int getRenderMode() { return renderMode; }

    @Implementation
    protected synchronized void queueEvent(Runnable event) {
        // The event runs on the caller's thread before this returns, so the caller sees its effect
        // at once.
        event.run();
    }

    @Implementation
    protected synchronized void requestRender() {
        // With no renderer, or a view of zero width or height, nothing is created or drawn. A
        // later layout with a size renders.
        if (renderer == null || view.getWidth() == 0 || view.getHeight() == 0) return;
        // onSurfaceCreated comes once per view, always before the first onSurfaceChanged.
        if (!created) {
            created = true;
            renderer.onSurfaceCreated(null, null);
        }
        // The sizes start at 0 and a drawn view has a nonzero size, so the first render always
        // reports the size.
        if (width != view.getWidth() || height != view.getHeight()) {
            width = view.getWidth();
            height = view.getHeight();
            renderer.onSurfaceChanged(null, width, height);
        }
        renderer.onDrawFrame(null);
    }
}

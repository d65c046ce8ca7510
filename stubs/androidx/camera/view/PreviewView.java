// Stand-in for CameraX's preview view: shows a plain dark frame while the preview has a surface.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import androidx.camera.core.Preview;
import androidx.core.content.ContextCompat;

public class PreviewView extends FrameLayout {
    public enum ImplementationMode { PERFORMANCE, COMPATIBLE }

    private ImplementationMode mode = ImplementationMode.PERFORMANCE;

    public PreviewView(Context context) { super(context); }
    public PreviewView(Context context, AttributeSet attrs) { super(context, attrs); }

    public ImplementationMode getImplementationMode() { return mode; }
    public void setImplementationMode(ImplementationMode mode) { this.mode = mode; }

    /**
     * Always null here; CameraX returns the current frame once the preview is streaming.
     */
    public Bitmap getBitmap() { return null; }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return request -> {
            View frame = new View(getContext());
            frame.setBackgroundColor(Color.DKGRAY);
            addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            request.addRequestCancellationListener(ContextCompat.getMainExecutor(getContext()), () -> removeView(frame));
        };
    }
}

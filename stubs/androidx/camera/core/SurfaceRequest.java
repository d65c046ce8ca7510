// Stand-in for CameraX's request for a preview surface; cancelled when the preview stops.
package androidx.camera.core;

import java.util.concurrent.Executor;

public class SurfaceRequest {
    private Executor executor;
    private Runnable onCancel;

    /**
     * Keeps only the last listener; CameraX runs every added one.
     */
    public void addRequestCancellationListener(Executor executor, Runnable listener) {
        this.executor = executor;
        onCancel = listener;
    }

    void cancel() {
        if (onCancel != null) executor.execute(onCancel);
    }
}

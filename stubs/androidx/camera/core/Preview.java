// Stand-in for CameraX's preview use case: while active it asks its surface provider for a surface.
package androidx.camera.core;

public class Preview extends UseCase {
    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    private SurfaceProvider surfaceProvider;
    private SurfaceRequest request;

    /**
     * A provider set while active gets nothing until reactivation; CameraX requests at once.
     */
    public void setSurfaceProvider(SurfaceProvider provider) { surfaceProvider = provider; }

    @Override
    public void setActive(boolean active) {
        if (active && request == null && surfaceProvider != null) {
            request = new SurfaceRequest();
            surfaceProvider.onSurfaceRequested(request);
        } else if (!active && request != null) {
            request.cancel();
            request = null;
        }
    }

    public static class Builder {
        public Preview build() { return new Preview(); }
    }
}

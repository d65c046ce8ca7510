// Stand-in for CameraX's use case base.
package androidx.camera.core;

public abstract class UseCase {
    /** Called by the camera provider when the use case starts or stops getting frames. */
    public abstract void setActive(boolean active);
}

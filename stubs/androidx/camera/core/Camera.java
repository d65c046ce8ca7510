// Stand-in for CameraX's bound camera handle.
package androidx.camera.core;

/**
 * Empty here; CameraX's Camera gives its CameraControl and CameraInfo.
 */
public interface Camera {}

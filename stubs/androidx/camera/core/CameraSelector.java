// Stand-in for CameraX's camera selector.
package androidx.camera.core;

public class CameraSelector {
    public static final int LENS_FACING_FRONT = 0, LENS_FACING_BACK = 1;
    /**
     * Only stored here; CameraX filters cameras by it.
     */
    private final Integer lensFacing;

    CameraSelector(Integer lensFacing) { this.lensFacing = lensFacing; }

    public static class Builder {
        private Integer lensFacing;

        public Builder requireLensFacing(int facing) { lensFacing = facing; return this; }
        public CameraSelector build() { return new CameraSelector(lensFacing); }
    }
}

// Stand-in for the CameraX internals that app.util.Utils names under shortened names (f0.e.b.y1.p,
// its r1.a/r1.b parts, and q1); no caller reaches them, so they only hold what they are given.
package androidx.camera.core.impl;

public class OutputConfig {
    public interface Descriptor {}

    public interface EffectFactory {}

    public static class Spec {}

    public final Descriptor descriptor;
    public final EffectFactory effectFactory;

    public OutputConfig(Descriptor descriptor, EffectFactory effectFactory) {
        this.descriptor = descriptor;
        this.effectFactory = effectFactory;
    }
}

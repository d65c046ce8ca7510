// Stand-in for CameraX's camera provider with no camera device: bound use cases are active while
// their lifecycle is started.
package androidx.camera.lifecycle;

import android.content.Context;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.HashMap;
import java.util.Map;

public class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private final Map<UseCase, Runnable> bound = new HashMap<>();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    /**
     * The selector is ignored and the Camera has no methods; CameraX picks a device by it,
     * throwing when none matches.
     */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        Lifecycle lifecycle = owner.getLifecycle();
        for (UseCase useCase : useCases) {
            LifecycleEventObserver observer = (source, event) -> {
                Lifecycle.State state = source.getLifecycle().getCurrentState();
                useCase.setActive(state.isAtLeast(Lifecycle.State.STARTED));
                if (state == Lifecycle.State.DESTROYED) unbind(useCase);
            };
            bound.put(useCase, () -> lifecycle.removeObserver(observer));
            lifecycle.addObserver(observer);
        }
        return new Camera() {};
    }

    public void unbindAll() {
        for (UseCase useCase : bound.keySet().toArray(new UseCase[0])) unbind(useCase);
    }

    private void unbind(UseCase useCase) {
        Runnable removeObserver = bound.remove(useCase);
        if (removeObserver != null) removeObserver.run();
        useCase.setActive(false);
    }
}

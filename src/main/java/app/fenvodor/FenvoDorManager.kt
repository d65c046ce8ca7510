/*
 * Drives the camera for the face-camera window. The manager is its own LifecycleOwner, so the
 * CameraX preview bound in startPreview is active only while the controller holds the lifecycle at
 * STARTED or above, and release ends it by moving to DESTROYED. startPreview fetches the process
 * camera provider and, on the main thread, binds a preview of the chosen lens to the window's
 * PreviewView, replacing any earlier binding. One receiver, registered in the companion, tracks
 * screen orientation and posts each change to FenvoDorState.rotationState.
 */
package app.fenvodor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.view.View
import androidx.camera.view.PreviewView
import app.camera.flip.FenvoDorFloatWindow
import app.rating.AppUtils
import app.rating.isLoggable
import app.recorder.util.screenOrientation
import app.recorder.util.updateRealMetrics
import app.ui.events.ContentEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.common.util.concurrent.ListenableFuture
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import java.util.Objects

class FenvoDorManager(var context: Context) : LifecycleOwner{
    /**
     * Returned by getLifecycle. Its state decides when the bound camera runs and when the rotation
     * observer is active.
     */
    val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)
    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    companion object {
        const val TAG = "FENVODOR_" + "FenvoDorManager"

        private val configReceiver = ConfigChangeReceiver()

        var orientation: Int
            private set

        /**
         * Runs once per process, when the class is first initialized, so there is only one
         * receiver. release never unregisters it.
         */
        init {
            val application = AppUtils.getApplication()
            orientation = application.screenOrientation
            /**
             * 监听系统旋转
             */
            application.registerReceiver(
                configReceiver,
                IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED)
            )
        }
    }

    init {
        // Starts at CREATED, so a bound preview stays idle until showFloatWindow moves the
        // lifecycle to RESUMED.
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED)
    }

    var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>? = null
    @JvmField
    var lensFacing = 0

    fun release() {
        // The lifecycle moves to DESTROYED first, so CameraX stops the camera before the provider
        // is unbound and the view removed.
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED)
        // get() blocks the calling thread until the provider future has completed.
        cameraProviderFuture?.get()?.unbindAll()
        cameraProviderFuture = null
        val floatWindow = floatWindow
        if (floatWindow != null) {
            floatWindow.getPreviewView().visibility = View.GONE
            floatWindow.containerView.run {
                // Cancels a pending dismissRunnable so it cannot act on a window that has been
                // removed.
                removeCallbacks(floatWindow.dismissRunnable)
                if (parent != null) {
                    floatWindow.windowManager.removeViewImmediate(this)
                }
                floatWindow.isShowing = false
            }
        }
        // Cleared so the next showFloatWindow sees null and builds a fresh window with its own
        // listeners and observer.
        this.floatWindow = null
    }

    var floatWindow: FenvoDorFloatWindow? = null

    /**
     * Stops the preview and leaves the lifecycle and the window as they are.
     */
    fun unbindUseCases() {
        cameraProviderFuture?.get()?.unbindAll()
    }

    fun bindCameraUseCases() = startPreview()
    fun startPreview() {
        val context = context
        Objects.requireNonNull(context)
        // obtain the camera provider future, initializing CameraX when needed
        val cameraProviderFuture: ListenableFuture<ProcessCameraProvider> =
            ProcessCameraProvider.getInstance(context)
        // Stored so that release can unbind. The callback rereads this field rather than the
        // local, so a release that runs before the provider is ready makes the callback do
        // nothing.
        this.cameraProviderFuture = cameraProviderFuture
        cameraProviderFuture.addListener(
            {
                val cameraProvider = this.cameraProviderFuture?.get()
                if (cameraProvider != null) {
                    val lensFace = lensFacing
                    // Precondition: floatWindow must be set before startPreview runs, or this
                    // throws NullPointerException on the main thread.
                    val previewView = floatWindow!!.getPreviewView()

                    val preview: Preview = Preview.Builder().build()

                    val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFace).build()

                    // attach the preview view's surface provider to the preview
                    preview.setSurfaceProvider(previewView.surfaceProvider)
                    previewView.setImplementationMode(PreviewView.ImplementationMode.PERFORMANCE)
                    try {
                        // Unbinding first lets repeated calls replace the earlier preview instead
                        // of adding a second one.
                        cameraProvider.unbindAll()
                        cameraProvider.bindToLifecycle(
                            this,
                            cameraSelector,
                            preview
                        )
                    } catch (exc: Exception) {
                        // A failed bind is only reported; no preview shows and nothing is thrown
                        // to the caller.
                        FirebaseCrashlytics.getInstance().recordException(exc)
                    }
                }
            },
            ContextCompat.getMainExecutor(context)
        )
    }

    class ConfigChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context != null && intent != null) {
                if (intent.action != Intent.ACTION_CONFIGURATION_CHANGED) return
                val newOrientation = context.screenOrientation
                // Configuration changes that keep the orientation, such as a locale change, are
                // ignored.
                if (newOrientation != orientation) {
                    if (isLoggable(Log.VERBOSE)) {
                        Log.v(
                            TAG,
                            "onReceive.ACTION_CONFIGURATION_CHANGED: " + context.resources?.configuration
                        )
                    }
                    orientation = newOrientation
                    context.updateRealMetrics()
                    // postValue also works off the main thread. A new ContentEvent wraps each
                    // change.
                    FenvoDorState.rotationState.postValue(ContentEvent(orientation))
                }
            }
        }
    }
}

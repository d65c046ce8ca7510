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
import f0.e.b.m1
import f0.e.b.u1
import f0.e.b.v0
import f0.e.b.w0
import f0.e.b.y0
import f0.e.b.y1.f1
import f0.e.b.y1.j1
import f0.e.b.y1.u0
import f0.e.b.z0
import f0.s.g
import f0.s.l
import f0.s.n
import java.util.LinkedHashSet
import java.util.Objects
import java.util.concurrent.ExecutionException

/**
 * Acts as the lifecycle owner for the camera binding; preview runs only while this lifecycle is
 * active.
 */
class FenvoDorManager(var context: Context) : l{
    val lifecycleRegistry: n = n(this)
    override fun a(): g {
        return lifecycleRegistry
    }

    companion object {
        const val TAG = "FENVODOR_" + "FenvoDorManager"

        /**
         * One receiver in the companion tracks orientation across all managers.
         */
        private val configReceiver = ConfigChangeReceiver()

        var orientation: Int
            private set

        /**
         * Runs once per process on first access and registers on the application, so the receiver
         * is never unregistered.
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
        lifecycleRegistry.h(g.b.CREATED)
    }

    var cameraProviderFuture: c.e.c.a.a.a<f0.e.c.c_2>? = null
    var lensFacing = 0

    /**
     * DESTROYED first so the camera stops before views are removed.
     */
    fun release() {
        lifecycleRegistry.h(g.b.DESTROYED)
        // Blocks until the provider future finishes before unbinding.
        cameraProviderFuture?.get()?.b()
        cameraProviderFuture = null
        val floatWindow = floatWindow
        if (floatWindow != null) {
            floatWindow.getPreviewView().visibility = View.GONE
            floatWindow.containerView.run {
                // Drops pending dismiss work so it cannot touch a removed view.
                removeCallbacks(floatWindow.dismissRunnable)
                if (parent != null) {
                    floatWindow.windowManager.removeViewImmediate(this)
                }
                // Cleared so a later open is not rejected as already shown.
                floatWindow.isDismissed = false
            }
        }
        this.floatWindow = null
    }

    var floatWindow: FenvoDorFloatWindow? = null
    /**
     * Gets the camera provider, building CameraX on first use, then binds a preview of lensFacing
     * to the window's preview view.
     */
    fun startPreview() {
        val context = context
        Objects.requireNonNull(context)
        f0.k.b.c_2.h(context, "Context must not be null.")
        // obtain the CameraX instance future, initializing CameraX when needed
        val cameraXFuture: c.e.c.a.a.a<y0> = synchronized(y0.m) {
            val configured = y0.o != null
            var future: c.e.c.a.a.a<y0>? = y0.c()
            if (future!!.isDone) {
                try {
                    future.get()
                } catch (e: InterruptedException) {
                    throw RuntimeException(
                        "Unexpected thread interrupt. Should not be possible since future is already complete.",
                        e
                    )
                } catch (e: ExecutionException) {
                    // A failed earlier init is reset and retried rather than returning the failed
                    // future.
                    y0.e()
                    future = null
                }
            }
            if (future == null) {
                // Configuration is read from the context only when none was set before.
                if (!configured) {
                    val configProvider: z0.b = y0.b(context)
                        ?: throw IllegalStateException("CameraX is not configured properly. The most likely cause is you did not include a default implementation in your build such as 'camera-camera2'.")
                    f0.k.b.c_2.k(
                        y0.o == null,
                        "CameraX has already been configured. To use a different configuration, shutdown() must be called."
                    )
                    y0.o = configProvider
                }
                y0.d(context)
                future = y0.c()
            }
            future!!
        }
        // map the CameraX future to the camera provider future
        val cameraXToProvider = f0.e.c.a.a
        val directExecutor = f0.b.a.f()
        val transformFunction = f0.e.b.y1.z1.c.f(cameraXToProvider)
        val cameraProviderFuture: c.e.c.a.a.a<f0.e.c.c_2> =
            f0.e.b.y1.z1.c.c_2(transformFunction, cameraXFuture)
        cameraXFuture.g(cameraProviderFuture, directExecutor)
        this.cameraProviderFuture = cameraProviderFuture
        cameraProviderFuture.g(
            {
                // Runs on the main executor of the context; floatWindow must still be set, or this
                // throws.
                val cameraProvider = this.cameraProviderFuture?.get()
                if (cameraProvider != null) {
                    val lensFace = lensFacing
                    val previewView = floatWindow!!.getPreviewView()

                    val optionsBundle = f1.A()
                    val previewBuilder = m1.b(optionsBundle)
                    // Target resolution and aspect ratio are mutually exclusive.
                    if (optionsBundle.e(u0.b, null) != null && previewBuilder.a.e(u0.d, null) != null) {
                        throw IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.")
                    }
                    val preview: m1 = m1(previewBuilder.b())

                    val lensFilters = LinkedHashSet<v0>()
                    lensFilters.add(f0.e.b.y1.y0(lensFace))
                    val cameraSelector = w0(lensFilters)

                    // attach the preview view's surface provider to the preview
                    val surface: m1.d? = previewView.surfaceProvider
                    val mainThreadExecutor = m1.s
                    f0.b.a.d()
                    // A missing surface provider leaves the preview inactive.
                    if (surface == null) {
                        preview.l = null
                        preview.c_4 = u1.b.INACTIVE
                        preview.j()
                    } else {
                        preview.l = surface
                        preview.m = mainThreadExecutor
                        preview.c_4 = u1.b.ACTIVE
                        preview.j()
                        // A pending surface request is delivered now, since it arrived before a
                        // provider was set.
                        if (preview.p) {
                            if (preview.u()) {
                                preview.v()
                                preview.p = false
                            }
                        } else if (preview.g_3 != null) {
                            preview.k = preview.t(preview.b(), preview.f_3 as j1, preview.g_3).e()
                            preview.i()
                        }
                    }
                    previewView.setImplementationMode(PreviewView.b.PERFORMANCE)
                    try {
                        // Unbinds all use cases first so rebinding after rotation does not
                        // conflict.
                        cameraProvider.b()
                        cameraProvider.a(
                            this,
                            cameraSelector,
                            preview
                        )
                    } catch (exc: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(exc)
                    }
                }
            },
            f0.k.c.a.c(context)
        )
    }

    class ConfigChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context != null && intent != null) {
                if (intent.action != Intent.ACTION_CONFIGURATION_CHANGED) return
                val newOrientation = context.screenOrientation
                // The broadcast fires for any configuration change; only an orientation change is
                // published.
                if (newOrientation != orientation) {
                    if (isLoggable(Log.VERBOSE)) {
                        Log.v(
                            TAG,
                            "onReceive.ACTION_CONFIGURATION_CHANGED: " + context.resources?.configuration
                        )
                    }
                    orientation = newOrientation
                    // Metrics are refreshed before the event so observers read the new screen
                    // size.
                    context.updateRealMetrics()
                    FenvoDorState.rotationState.k(ContentEvent(orientation))
                }
            }
        }
    }
}

/*
 * Opens and closes the floating face-camera window. openFenvoDor creates one FenvoDorManager from
 * the application context on first use and throws if its window is already showing. The window is
 * shown only when both overlay and camera permission are present, yet statusState becomes START
 * whenever no exception is thrown. showFloatWindow resumes the manager's lifecycle and builds the
 * window once, with its click listeners and a started preview. It then attaches the view to the
 * window manager and wires the close, switch, scale and drag handlers. closeFenvoDor leaves
 * teardown to the manager.
 */
package app.fenvodor

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import app.camera.flip.FenvoDorFloatWindow
import app.camera.flip.FlipClickListener
import app.permission.isGrantOverlayPermission
import app.permission.isHaveCameraPermission
import app.rating.isLoggable
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.xuq.recorder.R
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import unnamed.FenvoDorToggleListener

class FenvoDorController {
    companion object {
        @Volatile
        var instance: FenvoDorController? = null

        /** The shared controller, created where it is first needed. */
        fun obtain(): FenvoDorController = instance ?: FenvoDorController().also { instance = it }
    }

    /**
     * Created on the first open and kept afterwards; release only drops the manager's window, so a
     * later open reuses this manager.
     */
    var manager: FenvoDorManager? = null
    private lateinit var appContext: Context
    fun openFenvoDor(activity: FragmentActivity) {
        appContext = activity.applicationContext
        if (manager == null) {
            manager = FenvoDorManager(appContext.applicationContext)
        }
        val manager = manager!!
        // Opening a window that is already shown throws.
        if (manager.floatWindow?.isShowing == true) {
            throw IllegalStateException("face camera has showed")
        }
        when {
            !manager.context.isGrantOverlayPermission(false) -> {
                if (isLoggable(Log.ERROR)) {
                    Log.e(FenvoDorManager.TAG, "method->openFenvoDor no float window permission")
                }
            }
            !manager.context.isHaveCameraPermission() -> {
                if (isLoggable(Log.ERROR)) {
                    Log.e(FenvoDorManager.TAG, "method->openFenvoDor no camera permission")
                }
            }
            else -> {
                showFloatWindow(manager)
            }
        }
        // Runs after every branch of the when, including the two that only log a missing
        // permission.
        FenvoDorState.statusState.setValue(FenvoDorState.Status.START)
    }

    /** Removes the face camera window and stops the camera. */
    fun closeFenvoDor() {
        manager?.release()
    }

    private fun showFloatWindow(manager: FenvoDorManager) {
        // A RESUMED owner counts as active, so the rotation observer registered below gets events
        // and the preview bound to this owner can run.
        manager.lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED)
        //悬浮窗创建
        if (manager.floatWindow == null) {
            // Inflated without a parent because the view is added straight to the window manager
            // below.
            val container = LayoutInflater.from(manager.context).inflate(R.layout.activity_face_cam, null)

            manager.floatWindow = FenvoDorFloatWindow(manager.context, container).apply {

                clickListener = FenvoDorToggleListener(0, manager)
                extraClickListener = FenvoDorToggleListener(1, manager)
                camera = manager
            }
            // Runs after floatWindow is assigned, because the provider callback in startPreview
            // dereferences floatWindow with !!.
            manager.startPreview()
            // Registered only when a new window is built. A new observer receives the current
            // value at once, and CameraStateObserver skips the initial -1.
            FenvoDorState.rotationState.observe(manager, CameraStateObserver(manager))
        }
        val floatWindow = manager.floatWindow
        floatWindow?.run {
            val container = containerView
            try {
                // This return leaves showFloatWindow entirely, so an already-attached container
                // keeps its old listeners and isShowing is not touched.
                if (container.parent != null) {
                    if (isLoggable(Log.DEBUG)) {
                        Log.d(
                            FenvoDorFloatWindow.TAG,
                            "FloatWindow show already, return!"
                        )
                    }
                    return
                }
                if (container.parent == null) {
                    windowManager.addView(container, windowStyle.params)
                }
                clickListener?.apply {
                    container.findViewById<ImageView>(R.id.ivCameraClose).setOnClickListener(this)
                }
                extraClickListener?.apply {
                    // extraClickListener only decides whether the switch button gets a handler;
                    // the handler set is a FlipClickListener built from the container and this
                    // window.
                    container.findViewById<ImageView>(R.id.ivCameraSwitch)
                        .setOnClickListener(
                            FlipClickListener(
                                container, this@run
                            )
                        )
                }
                container.findViewById<ImageView>(R.id.ivCameraScale).setOnTouchListener(ScaleTouchListener())
                moveListener = MoveTouchListener()
                container.setOnTouchListener(moveListener)
                // Set only after every step above succeeds. If any step throws, the exception goes
                // to Crashlytics and isShowing stays false, even if addView already ran.
                isShowing = true
            } catch (e: Throwable) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }
}

/*
 * Shows the face camera preview in an overlay window, which FloatLayoutParams places from the
 * screen's top-left corner. MoveTouchListener changes that shared params object and pushes it
 * through update(), which reaches the WindowManager only while containerView is attached.
 * ScaleTouchListener resizes the PreviewView inside the window. The close, switch and scale icons
 * appear at the end of each touch, and dismissRunnable hides them again 3 seconds after the last
 * time they were shown.
 */
package app.camera.flip

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.camera.view.PreviewView
import app.fenvodor.FenvoDorManager
import app.floatwindow.contract.FloatLayoutParams
import com.xuq.recorder.R
import kotlin.math.max

/**
 * The face camera's overlay window: containerView (activity_face_cam) on the WindowManager,
 * moved by dragging it and resized by dragging its scale icon.
 */
class FenvoDorFloatWindow(val context: Context, val containerView: View) {
    companion object {
        const val TAG = "FENVODOR_FloatWindow"
    }

    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * A quarter of fw_height, used only as the starting x offset; the starting y is 0.
     */
    val windowMargin = context.resources.getDimensionPixelSize(R.dimen.fw_height) / 4
    val windowStyle = FloatLayoutParams.create(windowMargin, 0,
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)

    /** True while the window is on screen. */
    var isShowing = false
    var clickListener: View.OnClickListener? = null
    var extraClickListener: View.OnClickListener? = null
    var moveListener: View.OnTouchListener? = null
    var lastTouchTime = 0L
    var wasPreviewEnable = true
    lateinit var camera: FenvoDorManager

    /** Hides the icons a while after they were shown. */
    val dismissRunnable = Runnable {
        // These three ids match the ones showControls makes visible.
        for (id in intArrayOf(R.id.ivCameraClose, R.id.ivCameraSwitch, R.id.ivCameraScale)) {
            findView(id).visibility = View.GONE
        }
    }

    fun findView(id: Int): View = containerView.findViewById(id)

    fun getPreviewView(): PreviewView = containerView.findViewById(R.id.previewView)

    /**
     * Runs dismissRunnable, so this hides only the three icons; the window itself stays attached.
     */
    fun hideWindow() = dismissRunnable.run()

    fun showControls() {
        for (id in intArrayOf(R.id.ivCameraClose, R.id.ivCameraSwitch, R.id.ivCameraScale)) {
            findView(id).visibility = View.VISIBLE
        }
        // Removing the pending hide first restarts the timer, so taps at 0 s and 2 s hide the
        // icons at 5 s, not at 3 s.
        containerView.removeCallbacks(dismissRunnable)
        containerView.postDelayed(dismissRunnable, 3000L)
    }

    private fun update() {
        // updateViewLayout on a view that is not in the WindowManager throws, so the params only
        // change until the window is added.
        if (containerView.parent != null) windowManager.updateViewLayout(containerView, windowStyle.params)
    }

    /** Drags the window; a tap shows the icons. */
    inner class MoveTouchListener : View.OnTouchListener {
        private var downX = 0f
        private var downY = 0f
        private var startX = 0
        private var startY = 0

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val params = windowStyle.params
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // The finger's raw screen position and the window's offset are stored at the
                    // start. Raw coordinates are used because the view moves under the finger
                    // during the drag.
                    downX = event.rawX; downY = event.rawY
                    startX = params.x; startY = params.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // For example, if startX is 40 and rawX goes from 100 to 160, x becomes 100.
                    params.x = startX + (event.rawX - downX).toInt()
                    params.y = startY + (event.rawY - downY).toInt()
                    update()
                }
                // ACTION_UP arrives after drags as well as taps, so the icons show at the end of
                // every gesture.
                MotionEvent.ACTION_UP -> showControls()
            }
            // Returning true for every action, ACTION_DOWN included, keeps the later MOVE and UP
            // events coming to this listener.
            return true
        }
    }

    /** Dragging the scale icon grows or shrinks the preview, keeping it square. */
    inner class ScaleTouchListener : View.OnTouchListener {
        private var downX = 0f
        private var startSize = 0
        /**
         * The preview can shrink to half of face_cam_size and no further.
         */
        private val minSize = context.resources.getDimensionPixelSize(R.dimen.face_cam_size) / 2

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val preview = getPreviewView()
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    // Only the width is read, because the height is always set equal to it.
                    startSize = preview.width
                }
                MotionEvent.ACTION_MOVE -> {
                    // Only horizontal movement counts. From a startSize of 300, a drag 50 px right
                    // gives 350. A drag 400 px left falls below minSize and gives minSize.
                    val size = max(minSize, startSize + (event.rawX - downX).toInt())
                    // The changed params are assigned back so the preview requests a new layout at
                    // size x size.
                    preview.layoutParams = preview.layoutParams.apply { width = size; height = size }
                }
            }
            return true
        }
    }
}

/*
 * Builds the window layout parameters that overlay windows use, from app resources and the current
 * screen size. The object's vals are computed once, when it is first used, through the application
 * that AppUtils returns. iconSize and defaultStyle are built only on their first read.
 * floatParams, fullScreenParams and centerParams are shared single instances. createLayoutParams
 * builds a new instance on every call. Every window type is chosen from the SDK level and
 * DeviceCompat.
 */
package app.floatwindow.contract

import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import app.rating.AppUtils
import app.recorder.util.DeviceCompat
import app.recorder.util.dimenInt
import app.recorder.util.screenHeight
import app.recorder.util.screenWidth
import app.recorder.util.scaleByFloat
import com.xuq.recorder.R

object FloatWindowConfig {
    val iconSize: Int by lazy {
        AppUtils.getApplication().dimenInt(R.dimen.fw_close_icon_size)
    }
    val floatWidth: Int = AppUtils.getApplication().dimenInt(R.dimen.fw_width)
    val floatHeight: Int = AppUtils.getApplication().dimenInt(R.dimen.fw_height)
    val buttonSize: Int =
        AppUtils.getApplication().dimenInt(R.dimen.main_fw_btn_size)
    /**
     * Right-to-left layouts start at x = 0. Otherwise the start is the screen width minus
     * buttonSize, e.g. 1080 - 150 = 930, so the button's right side meets the screen edge. This is
     * read once, so a later rotation does not change it.
     */
    val startX = if (AppUtils.getApplication().resources.getBoolean(R.bool.is_right_to_left)) {
        0
    } else {
        AppUtils.getApplication().screenWidth - buttonSize
    }
    val startY = scaleByFloat(AppUtils.getApplication().screenHeight, 0.6f)
    val floatParams: FloatLayoutParams = FloatLayoutParams.create(startX, startY,
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    val fullScreenParams: FloatLayoutParams =
        FloatLayoutParams.create(0, 0, WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT)
    val centerParams: FloatLayoutParams =
        FloatLayoutParams.create(0, 0, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT).also {
            it.params.gravity = Gravity.CENTER
        }
    /**
     * The same lazily built instance every time, so changes made by one caller are seen by all.
     */
    val defaultStyle: FloatLayoutParams by lazy {
        FloatLayoutParams(
            WindowManager.LayoutParams().apply {
                windowAnimations = 0
                format = PixelFormat.RGBA_8888
                gravity = Gravity.TOP or Gravity.START
                flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
                // Below API 25 the type is TYPE_SYSTEM_ERROR, unless prefersPhoneType is true. API
                // 26 and later use TYPE_APPLICATION_OVERLAY, the type Android requires there for
                // app overlays. Every other case gets TYPE_PHONE: API 25, and API 24 or lower with
                // prefersPhoneType true.
                type = (if (Build.VERSION.SDK_INT < 25 && !DeviceCompat.prefersPhoneType()) {
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                } else {
                    if (Build.VERSION.SDK_INT >= 26) {
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    } else {
                        WindowManager.LayoutParams.TYPE_PHONE
                    }
                })
                x = 0
                y = 0
                width = 0
                height = 0
            }
        )
    }

    fun screenHeight(): Int = AppUtils.getApplication().screenHeight

    /**
     * The getter recomputes on every read, so it follows the current screen height; 2000 px gives
     * 1040f.
     */
    val panelHeight: Float
        get() = screenHeight() * 0.52f

    /**
     * Returns a fresh object on each call, so callers can change it without affecting any other
     * window.
     */
    fun createLayoutParams(): FloatLayoutParams {
        /**
         * these params are used to put TorteMex outside of view
         */
        val defaultX = 0
        val defaultY = screenHeight()
        val defaultWidth = iconSize
        val defaultHeight = iconSize

        return FloatLayoutParams(
            WindowManager.LayoutParams().apply {
                windowAnimations = 0
                format = PixelFormat.RGBA_8888
                gravity = Gravity.TOP or Gravity.START
                flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
                type = if (Build.VERSION.SDK_INT < 25 && !DeviceCompat.prefersPhoneType()) {
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                } else {if ((Build.VERSION.SDK_INT >= 26)) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    WindowManager.LayoutParams.TYPE_PHONE
                }}
                x = defaultX
                y = defaultY
                width = defaultWidth
                height = defaultHeight
            }
        ).also {
            // This block replaces the gravity and flags set just above rather than adding to them.
            // WATCH_OUTSIDE_TOUCH, LAYOUT_IN_SCREEN and HARDWARE_ACCELERATED are dropped.
            // LAYOUT_NO_LIMITS lets the window lie past the screen bounds, where y = screen height
            // puts it. x = 0 under CENTER gravity means horizontally centered.
            it.params.apply {
                gravity = Gravity.TOP or Gravity.CENTER
                flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }
        }
    }
}

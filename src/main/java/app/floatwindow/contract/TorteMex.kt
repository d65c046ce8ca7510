/*
 * Models the floating recorder window as a sealed set of singleton states that take turns owning
 * the screen: idle, countdown, control and recording button states, their expanded panels, and a
 * popup delete target. activate() hides the state held in the companion's curr and carries its
 * position over when both styles are non-default. It then shows and binds the new state, makes it
 * current, and applies any rotation ScreenReceiver deferred. Each state owns a controller and a
 * Handler for its delayed hide, expand and blink actions. States share the chronometer value, the
 * companion's WinState status that decides blinking, and the rotation bookkeeping. Collapsed
 * states handle dragging with edge snapping, and the control button turns a drag onto the popup
 * target into a delete.
 */
package app.floatwindow.contract

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager.LayoutParams
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.tortemex.view.CloseTriggerWinView
import app.tortemex.view.CountdownWinView
import app.tortemex.view.CtrlCollapseWinView
import app.tortemex.view.CtrlExpandWinView
import app.tortemex.view.FinishCallback
import app.tortemex.view.RecordCollapseWinView
import app.tortemex.view.RecordExpandWinView
import app.floatwindow.drag.EdgeSnapper
import app.floatwindow.drag.EdgeSnapper.MoveAnimator
import app.floatwindow.view.BaseFloatView
import app.floatwindow.view.RecorderImpl
import app.feedback.FloatActionSource
import app.permission.ScreenRecorder
import app.permission.floatWindowTag
import app.permission.moveXBy
import app.recorder.floating.FloatManager
import app.recorder.progress.event.RecordEvent
import app.recorder.progress.event.RecordEventBus
import app.recorder.state.RecordState
import app.recorder.util.screenHeight
import app.recorder.util.screenOrientation
import app.recorder.util.screenWidth
import app.recorder.util.simpleName
import app.recorder.util.toRecorderCode
import app.rating.Analytics
import app.rating.AppUtils
import app.rating.errorWithThrowable
import app.rating.isLoggable
import com.xuq.recorder.R
import java.util.Arrays
import kotlin.math.abs
import unnamed.RecordStopParams

/**
 * By default a state gets the application context, no view and defaultStyle. Subclasses choose a
 * style in their constructor call and set floatView in their own init.
 */
sealed class TorteMex(
    val context: Context = AppUtils.getApplication(),
    var floatView: BaseFloatView? = null,
    var winStyle: FloatLayoutParams = FloatWindowConfig.defaultStyle
) {

    private val logTag = floatWindowTag("TorteMex")

    /**
     * Created lazily on first use, with one controller per state, bound to that state.
     */
    val controller by lazy { RecorderImpl(this) }

    /**
     * The no-argument Handler binds to the looper of the thread that first touches it, so that
     * first use must be on a thread with a looper. All of this state's delayed actions run on it.
     */
    private val handler: Handler by lazy { Handler() }

    /**
     * The state with no view. Activating it lets the outgoing state reset itself before the normal
     * activate path hides it.
     */
    object IdleWin : TorteMex() {

        override fun activate() {
            // This calls onReset on the state being left, not on IdleWin. For example,
            // CtrlCollapsedWin puts its position back to startX/startY here.
            curr.onReset()
            super.activate()
        }

    }

    open fun activate() {
        if (isLoggable(Log.DEBUG)) {
            Log.d(logTag, "${javaClass.simpleName}.active, currWin: ${curr.javaClass.simpleName}")
        }
        // Re-activating the current state while it is visible is a no-op, so its position is not
        // reset.
        if (curr == this && controller.isShown) {
            // window is shown and needn't reset position
            return
        }
        val prev = curr
        // This is an identity check. A current state that is re-activated while hidden skips
        // deactivate and is simply shown again.
        if (this !== prev) {
            prev.deactivate()
        }
        val prevStyle = prev.winStyle
        // Position carries over only between two non-default styles, so an expanded panel opens
        // where its button was. Default-style states such as CountdownWin neither give nor take
        // coordinates.
        if (winStyle != FloatWindowConfig.defaultStyle && prevStyle != FloatWindowConfig.defaultStyle) {
            winStyle.windowParams.copyFrom(prevStyle.windowParams)
        }
        show()
        bindButtonListener()
        // curr changes only after show(), so during show() curr still names the previous state.
        // RecordingWin.show depends on that to tell a collapse from a fresh start.
        curr = this
        // Applies a rotation deferred while an expanded state was on screen.
        if (this is CollapsedWin && rotatePending) {
            configReceiver.rotateWindow()
        }
    }

    /**
     * Called by ScreenReceiver after repositioning. Only ExpandedWin overrides it, to restart its
     * timer.
     */
    open fun onLayoutChanged() {}

    protected open fun bindButtonListener() {
        floatView?.setOnBtnClickedListener { onButtonClicked(it) }
    }

    protected open fun onButtonClicked(buttonId: Int) {

    }

    /**
     * Called by IdleWin.activate on the outgoing state.
     */
    open fun onReset() {}

    open fun deactivate() {
        if (isLoggable(Log.DEBUG)) {
            Log.d(logTag, "${javaClass.simpleName}.inactive")
        }
        stopBlink()
        controller.hide()
        // Storing -2 on hide means the next syncChronometer pushes the recorder's code to the view
        // again, as long as that code is not -2.
        setChronometerState(-2)
    }

    /**
     * Removes any queued run of the action. With delay true it posts it again, which restarts its
     * full delay from now.
     */
    fun cancelAction(futureAction: DelayedAction, delay: Boolean) {
        handler.removeCallbacks(futureAction)
        if (delay) {
            postAction(futureAction)
        }
    }

    protected open fun stopBlink() {
    }

    protected fun updateBlink() {
        if (isLoggable(Log.DEBUG)) {
            Log.d(logTag, "${simpleName}.checkBlink: $status")
        }
        // Only the Paused status blinks. The blink hooks do nothing unless a subclass overrides
        // them, as RecordingWin does.
        if (status == WinState.Paused) {
            startBlink()
        } else {
            stopBlink()
        }
    }

    protected open fun startBlink() {
    }

    open fun show(
        params: LayoutParams? = null,
        startBlink: Boolean = true
    ) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(
                logTag,
                "${javaClass.simpleName}.onShow location: (${
                    Arrays.toString(
                        arrayOf(
                            controller.positionX,
                            controller.positionY
                        )
                    )
                })"
            )
        }
        // The window goes on screen first, then chronometer and blink state are applied to the
        // visible view.
        controller.show(params)
        syncChronometer()
        updateBlink()
    }

    /**
     * Returns whatever EdgeSnapper.nearestEdge reports for this state.
     */
    fun computeOffset(): Int {
        return EdgeSnapper.nearestEdge(this)
    }

    fun postAction(action: DelayedAction) {
        // Removing before posting keeps at most one pending instance of each action, and each call
        // restarts its countdown of action.delay ms.
        handler.removeCallbacks(action)
        handler.postDelayed(action, action.delay)
    }

    protected fun setChronometerState(state: Int) {
        // Only changes are forwarded, and the view receives them only when it is an
        // ExpandableWinView.
        if (chronometerState != state) {
            chronometerState = state
            (floatView?.view as? ExpandableWinView)?.setChronometerState(chronometerState)
            if (isLoggable(Log.DEBUG)) {
                Log.d(
                    logTag,
                    "${javaClass.simpleName}.syncChronometerState state: $state, currChronometerState: $chronometerState"
                )
            }
        }
    }

    fun syncChronometer() {
        if (isLoggable(Log.DEBUG)) {
            Log.d(logTag, "${javaClass.simpleName}.syncChronometerWithRecordState ")
        }
        setChronometerState(toRecorderCode(ScreenRecorder.recordState))
    }

    /**
     * Starts at -1, before any sync.
     */
    private var chronometerState: Int = -1

    open fun setStatus(winStatus: WinState) {
        // status is shared by every state. Only the state this is called on re-checks its blinking
        // right away; the others re-check on their next show or status change.
        if (status != winStatus) {
            status = winStatus
            updateBlink()
        }
    }

    companion object {

        /**
         * One receiver instance, used both for broadcasts and for activate's deferred rotation.
         */
        val configReceiver = ScreenReceiver()
        /**
         * Set in init from the application's screen orientation. Afterwards only ScreenReceiver
         * updates it.
         */
        internal var orientation: Int

        /**
         * These hold the last positions saved per orientation; rotateWindow treats an x,y pair of
         * 0,0 as not saved yet.
         */
        internal var portraitX = 0
        internal var portraitY = 0
        internal var landscapeX = 0
        internal var landscapeY = 0
        internal var rotatePending: Boolean = false

        /**
         * Starts as IdleWin, so curr is never null and the first activate deactivates IdleWin.
         */
        @Volatile
        var curr: TorteMex = IdleWin

        var status: WinState = WinState.None

        /**
         * Runs when the companion is first used. Configuration-change broadcasts reach only
         * receivers registered at runtime, which is why the receiver is registered here on the
         * application context.
         */
        init {
            val app = AppUtils.getApplication()
            orientation = app.screenOrientation
            app.registerReceiver(configReceiver, IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED))
        }

    }

    /**
     * Shows a centered countdown. Set its value and finish action before activating it.
     */
    object CountdownWin : TorteMex(winStyle = FloatWindowConfig.defaultStyle) {

        var countdownValue: Int = 0

        var finishAction: (() -> Unit)? = null

        /**
         * These return the object itself, so setup calls can be chained before activate().
         */
        fun setupCountdownValue(value: Int) = apply { countdownValue = value }

        fun setupFinishAction(action: () -> Unit) = apply { finishAction = action }

        init {
            floatView = CountdownWinView(context)
        }

        override fun show(params: LayoutParams?, startBlink: Boolean) {
            // Always centered, whatever params are passed, and with blinking disabled. The
            // countdown setup is posted to the view's queue so it runs after the view is attached.
            super.show(
                FloatWindowConfig.centerParams.windowParams,
                startBlink = false
            )
            // 不能更改 setupCountdownView 和 tick 方法的调用顺序，否则无法显示带缩放动画的倒计时
            floatView?.view?.post {
                (floatView?.view as? CountdownWinView)?.apply {
                    // Divides the stored size by scaledDensity. For example, 96 at scaledDensity 3
                    // gives 32.
                    val textSize = countdownSize / context.resources.displayMetrics.scaledDensity
                    val textColor = ContextCompat.getColor(context, R.color.themeColor)
                    countdownView.setupCountdownView(
                        countdownValue,
                        FinishCallback,
                        textSize,
                        textColor
                    )
                    countdownView.tick()
                }
            }
        }

    }

    /**
     * Base for the draggable button states. It receives drag callbacks as its view's touch-motion
     * listener and schedules a HideDelayAction of 2000 ms on every show.
     */
    open class CollapsedWin : TorteMex(winStyle = FloatWindowConfig.floatParams),
        DragCallback {

        val delayedAction: DelayedAction by lazy {
            HideDelayAction(this, 2000L)
        }

        /**
         * True while the snap animation runs. Subclass click handlers ignore taps during that
         * time.
         */
        var dragBlocked: Boolean = false
        var isPacked = false

        /**
         * Cancels the pending hide action and animates the view away. The packed state is set only
         * if no drag began meanwhile, because onDragStart unpacks.
         */
        open fun minimize() {
            cancelAction(delayedAction, delay = false)
            (floatView as? CollapseView)?.animateDismiss {
                if (!isDragging) {
                    setPacked()
                }
            }
        }

        var isDragging = false

        open fun setPacked() {
            isPacked = true
        }

        open fun setUnpacked() {
            isPacked = false
        }

        override fun deactivate() {
            super.deactivate()
            // Cancelled after super.deactivate, so nothing posted while hiding stays queued.
            cancelAction(delayedAction, delay = false)
        }

        override fun onDragEnd(x: Int, y: Int) {
            if (isLoggable(Log.DEBUG)) {
                Log.d("recorder", "CollapsedWin.onDragEnd: x: $x, y:$y")
            }
            isDragging = false
            // A window already hidden, e.g. after a delete switched to IdleWin, gets no snap.
            if (!controller.isShown) {
                return
            }
            // Touch input is detached so a new drag cannot fight the snap animation. onStop
            // restores the listener and clears dragBlocked.
            dragBlocked = true
            (floatView as? FloatActionSource)?.setOnTouchMotionListener(null)
            val onMove: (x: Int, y: Int) -> Unit = { ix, iy ->
                controller.moveTo(ix, iy)
            }
            val onStop: () -> Unit = {
                (floatView as? FloatActionSource)?.setOnTouchMotionListener(this)
                dragBlocked = false
            }
            if (!controller.isShown) {
                onStop()
            } else {
                val startStyle = winStyle
                val offset = EdgeSnapper.snapPosition(this)
                val screenWidth: Int = context.screenWidth
                val screenHeight: Int = context.screenHeight
                val startParams = startStyle.windowParams
                val startPoint = Point(startParams.x, startParams.y)
                val endPoint = offset
                // Duration scales with the longer axis of the offset: 800 ms per screen width, or
                // 1200 ms per screen height. For example, an x offset of -540 on a 1080-wide
                // screen gives -400, which abs turns into 400 ms.
                val duration =
                    if (abs(endPoint.x) > abs(endPoint.y))
                        (endPoint.x * 1.0f / screenWidth * 800).toInt()
                    else
                        (endPoint.y * 1.0f / screenHeight * 1200).toInt()
                // Posted to the view's queue. MoveAnimator receives this state, the start
                // coordinates, the offset, the start time, onMove for each position and onStop.
                floatView?.view?.post(
                    MoveAnimator(
                        this,
                        abs(duration),
                        startStyle.windowParams.x,
                        startStyle.windowParams.y,
                        offset,
                        startPoint,
                        SystemClock.elapsedRealtime(),
                        onMove,
                        onStop
                    )
                )
            }
        }

        override fun onDragStart(event: MotionEvent) {
            if (isLoggable(Log.DEBUG)) {
                Log.d("recorder", "CollapsedWin.onDragStart: ")
            }
            // Stops the hide timer and unpacks the view so it is fully visible while dragging.
            isDragging = true
            cancelAction(delayedAction, delay = false)
            (floatView as? CollapseView)?.animateVisibility(false) {
                setUnpacked()
            }
        }

        override fun onTouchUp() {
            // A tap with no drag still clears the dragging flag.
            isDragging = false
        }

        override fun onDrag(x: Int, y: Int) {
            if (!controller.isShown) {
                return
            }
            controller.moveTo(x, y)
        }

        override fun show(params: LayoutParams?, startBlink: Boolean) {
            // Every show starts unpacked and restarts the hide timer.
            isPacked = false
            super.show(params, startBlink)
            postAction(delayedAction)
        }

        override fun bindButtonListener() {
            super.bindButtonListener()
            (floatView as? FloatActionSource)?.setOnTouchMotionListener(this)
        }

        /**
         * Used after a rotation: restarts the hide timer, but only while shown.
         */
        fun requeueAction() {
            if (controller.isShown) {
                cancelAction(delayedAction, delay = true)
            }
        }

    }

    /**
     * Control button. Dragging it far enough shows PopupWin as a delete target, and releasing over
     * the target activates IdleWin.
     */
    object CtrlCollapsedWin : CollapsedWin() {

        /**
         * Target square in window coordinates, filled once per drag when the popup appears.
         */
        private val deleteRect: Rect = Rect()
        /**
         * Set once the popup has been shown during the current drag, and cleared in onDragEnd.
         */
        private var vibrated: Boolean = false
        private var lastTouchPoint = Point()
        /**
         * True while the window position lies inside deleteRect.
         */
        private var deleteArea: Boolean = false
        /**
         * True while the button's portal icon is hidden over the target.
         */
        private var iconHidden: Boolean = false

        override fun onButtonClicked(buttonId: Int) {
            if (isLoggable(Log.DEBUG)) {
                Log.d("recorder", "CtrlCollapsedWin.onBtnClicked: ")
            }
            // Taps during the snap animation are ignored.
            if (!dragBlocked) {
                CtrlExpandedWin.activate()
            }
        }

        init {
            floatView = CtrlCollapseWinView(context)
        }

        override fun onReset() {
            showIcon()
            val windowParams = winStyle.windowParams
            windowParams.x = FloatWindowConfig.startX
            windowParams.y = FloatWindowConfig.startY
        }

        private fun showIcon() {
            if (isLoggable(Log.DEBUG)) {
                Log.d("recorder", "CtrlCollapsedWin.showIcon: ")
            }
            PopupWin.clearIcon()
            showFwIcon()
        }

        override fun onDragStart(event: MotionEvent) {
            super.onDragStart(event)
            // Records where the drag began so onDrag can measure distance from it.
            lastTouchPoint.set(controller.positionX, controller.positionY)
        }

        override fun onDrag(x: Int, y: Int) {
            if (controller.isShown) {
                controller.moveTo(x, y)
            }
            if (!vibrated) {
                // 第一次滑动的大小距离应该是 当前图标宽或高的一半
                val shouldShowPopup = abs(lastTouchPoint.x - x) > FloatWindowConfig.iconSize / 2
                    || abs(lastTouchPoint.y - y) > FloatWindowConfig.iconSize / 2
                // For example, with iconSize 120 the popup appears once x or y is more than 60 px
                // from the start.
                if (shouldShowPopup) {
                    PopupWin.apply {
                        show()
                        clearIcon()
                        // The target is fixed, and the analytics event logged, only if this window
                        // is still shown.
                        if (controller.isShown) {
                            vibrated = true
                            // The target is a square of iconSize, centered horizontally and placed
                            // panelHeight from the top. On a width of 1080 with iconSize 120 it
                            // spans x 480 to 600.
                            val left = (context.screenWidth - FloatWindowConfig.iconSize) / 2
                            val top = FloatWindowConfig.panelHeight.toInt()
                            deleteRect.set(
                                left,
                                top,
                                FloatWindowConfig.iconSize + left,
                                FloatWindowConfig.iconSize + top
                            )
                            Analytics.logEvent("r_4_4popup_drag")
                        }
                    }
                }
            }
            if (vibrated) {
                // This tests the window's x,y as passed to moveTo, not the finger position.
                if (deleteRect.contains(x, y)) {
                    // Each entry into the target vibrates once for 300 ms (amplitude 26 on API
                    // 26+). Staying inside does not vibrate again.
                    if (!deleteArea) {
                        deleteArea = true
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                                    .vibrate(
                                        VibrationEffect.createOneShot(
                                            300,
                                            26
                                        )
                                    )
                            } else {
                                @Suppress("DEPRECATION")
                                (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(300)
                            }
                        } catch (t: Throwable) {
                            // A failed vibration is only logged, and the icon swap still runs.
                            errorWithThrowable("recorder", "vibration exception", t)
                        }
                        if (!iconHidden) {
                            if (isLoggable(Log.DEBUG)) {
                                Log.d("recorder", "CtrlCollapsedWin.hideIcon: ")
                            }
                            // Over the target, the popup's icon is shown and this button's portal
                            // icon is hidden.
                            val ivFwIcon = (PopupWin.floatView as? CloseTriggerWinView)
                                ?.findViewById<ImageView>(R.id.ivFwIcon)
                            ivFwIcon?.visibility = View.VISIBLE
                            hideFwIcon()
                            Analytics.logEvent("r_4_5popup_delete_ready")
                            iconHidden = true
                        }
                    }
                } else {
                    // Leaving the target restores both icons through showIcon.
                    deleteArea = false
                    if (iconHidden) {
                        showIcon()
                        iconHidden = false
                    }
                }
            }
        }

        private fun hideFwIcon() {
            (floatView as? CtrlCollapseWinView)?.let {
                it.findViewById<ImageView>(R.id.ibtFwPortal).visibility = View.INVISIBLE
                if (isLoggable(Log.DEBUG)) {
                    Log.d(CtrlCollapseWinView.TAG, "CtrlCollapseWinView.hideFwIcon: ")
                }
            }
        }

        private fun showFwIcon() {
            (floatView as? CtrlCollapseWinView)?.let {
                it.findViewById<ImageView>(R.id.ibtFwPortal).visibility = View.VISIBLE
                if (isLoggable(Log.DEBUG)) {
                    Log.d(CtrlCollapseWinView.TAG, "CtrlCollapseWinView.showFwIcon: ")
                }
            }
        }

        override fun onDragEnd(x: Int, y: Int) {
            if (vibrated) {
                vibrated = false
                // On delete, IdleWin.activate resets and hides this state, so the super.onDragEnd
                // call below sees a hidden window and skips snapping.
                if (deleteArea) {
                    IdleWin.activate()
                    Analytics.logEvent("r_4_5popup_delete")
                }
                PopupWin.run {
                    if (deleteArea) {
                        onDragDeleted()
                    } else {
                        (floatView as? CloseTriggerView)?.animateShow(
                            PopupShowAction,
                            PopupHideAction
                        )
                    }
                }
            }
            super.onDragEnd(x, y)
        }

    }

    /**
     * The delete-target window shown while the control button is dragged.
     */
    object PopupWin : TorteMex(winStyle = FloatWindowConfig.createLayoutParams()) {

        init {
            floatView = CloseTriggerWinView(context)
        }

        fun onDragDeleted() {
            // Hides the window and parks its layout at x 0 and y at screen height.
            controller.hide()
            winStyle.windowParams.apply {
                x = 0
                y = FloatWindowConfig.screenHeight()
            }
        }

        override fun show(params: LayoutParams?, startBlink: Boolean) {
            // Each show uses fresh params from createLayoutParams, ignoring the caller's. The
            // view's animateTo callback then feeds each value into the window's Y.
            super.show(
                FloatWindowConfig.createLayoutParams().windowParams,
                startBlink
            )
            (floatView as? CloseTriggerView)?.animateTo({
                controller.positionY = it.toInt()
            }, null)
        }

        /**
         * Hides the popup's icon; CtrlCollapsedWin shows it again only over the target.
         */
        fun clearIcon() {
            (floatView as? CloseTriggerWinView)?.findViewById<ImageView>(R.id.ivFwIcon)?.visibility =
                View.GONE
        }

    }

    object CtrlExpandedWin : ExpandedWin() {

        override fun onButtonClicked(buttonId: Int) {
            when (buttonId) {
                R.id.ibtFwClose -> collapse()
                R.id.ibtHome -> {
                    // Home switches to the collapsed button, minimizes it, and then posts the
                    // event.
                    unbindListeners(true)
                    Analytics.logEvent("r_4_3popup_home")
                    RecordEventBus.post(RecordEvent.GotoHome, "popup")
                }
                R.id.ibtStartRecord -> {
                    // The flag blocks double taps: the event and analytics go out only while
                    // isUpdating is false, and the flag is set either way.
                    controller.dismiss()
                    unbindListeners(true)
                    if (!FloatManager.isUpdating) {
                        Analytics.logEvent("r_4_1popup_tap_start")
                        RecordEventBus.post(RecordEvent.StartRecord, "popup")
                    }
                    FloatManager.isUpdating = true
                }
                R.id.ibtScreenshot -> {
                    controller.dismiss()
                    unbindListeners(true)
                    // Same guard as start-record, but using isChecking.
                    if (!FloatManager.isChecking) {
                        Analytics.logEvent("r_4_3popup_shoot")
                        RecordEventBus.post(RecordEvent.TakeSnapShot, "popup")
                    }
                    FloatManager.isChecking = true
                }
            }
        }

        init {
            floatView = CtrlExpandWinView(context)
        }

        override fun collapse() {
            CtrlCollapsedWin.floatView?.view?.tag = "alpha"
            super.collapse()
        }

        /**
         * Always switches to CtrlCollapsedWin. With dismiss true it also cancels the expand timer
         * and minimizes the button at once.
         */
        override fun unbindListeners(dismiss: Boolean) {
            super.unbindListeners(dismiss)
            CtrlCollapsedWin.activate()
            if (dismiss) {
                cancelAction(delayedAction, delay = false)
                CtrlCollapsedWin.minimize()
            }
        }

        override fun show(params: LayoutParams?, startBlink: Boolean) {
            super.show(params, startBlink)
            Analytics.logEvent("r_4_0popup_standby_openup")
        }

    }

    abstract class ExpandedWin : TorteMex(winStyle = FloatWindowConfig.floatParams) {

        /**
         * Expand timer of 3000 ms, posted on show when startBlink is true.
         */
        protected val delayedAction: DelayedAction by lazy {
            ExpandDelayAction(this, 3000L)
        }

        /**
         * X shift applied when the panel would overflow the right edge. deactivate undoes it so
         * the button returns to its spot.
         */
        var offsetX: Int = 0

        override fun deactivate() {
            super.deactivate()
            if (offsetX != 0) {
                controller.moveXBy(-offsetX)
                offsetX = 0
            }
            cancelAction(delayedAction, delay = false)
        }

        override fun onLayoutChanged() {
            // Restarts the timer through curr's handler after a rotation reposition.
            curr.cancelAction(delayedAction, delay = true)
        }

        override fun show(params: LayoutParams?, startBlink: Boolean) {
            // For example, screen 1080, positionX 900, floatWidth 600 and buttonSize 150 give 1500
            // > 1080. So offsetX = -450, and the panel spans 450 to 1050, right-aligned with the
            // button's edge.
            val slideDirection = if (controller.positionX + FloatWindowConfig.floatWidth >
                context.screenWidth
            ) {
                offsetX = FloatWindowConfig.buttonSize - FloatWindowConfig.floatWidth
                controller.moveXBy(offsetX)
                SlideDirection.RightToLeft
            } else {
                SlideDirection.LeftToRight
            }
            (floatView as? ExpandView)?.setStyle(slideDirection)
            super.show(params, startBlink)
            (floatView as? ExpandView)?.hide()
            // startBlink also decides whether the expand timer is posted.
            if (startBlink) {
                postAction(delayedAction)
            }
        }

        override fun bindButtonListener() {
            super.bindButtonListener()
            (floatView as? ExpandView)?.setOnTouchOutsideListener {
                if (isLoggable(Log.DEBUG)) {
                    Log.d("recorder", "ExpandedWin.onTouchOutsideWindow: ")
                }
                collapse()
            }
        }

        /**
         * Detaches input and the timer. Once the view reports dismissal, its listener calls
         * unbindListeners(false), which switches to the collapsed state.
         */
        open fun collapse() {
            (floatView as? ExpandView)?.setOnTouchOutsideListener(null)
            (floatView as? BaseFloatView)?.setOnBtnClickedListener(null)
            cancelAction(delayedAction, delay = false)
            (floatView as? ExpandView)?.setOnDismissListener {
                unbindListeners(false)
            }
        }

        /**
         * The base only detaches listeners. Subclasses also activate their collapsed state.
         */
        protected open fun unbindListeners(dismiss: Boolean) {
            (floatView as? ExpandView)?.setOnTouchOutsideListener(null)
            (floatView as? BaseFloatView)?.setOnBtnClickedListener(null)
        }

    }

    /**
     * Recording button. While packed and not paused it posts a BlinkAction of 5000 ms, which
     * unpacking, dragging or hiding cancels.
     */
    object RecordingWin : CollapsedWin() {

        private val blinkAction by lazy {
            BlinkAction(5000L)
        }

        init {
            floatView = RecordCollapseWinView(context)
        }

        /**
         * When set, stopBlink does not re-post blinkAction. show and setUnpacked clear it.
         */
        var hidePending = false

        override fun show(params: LayoutParams?, startBlink: Boolean) {
            hidePending = false
            super.show(params, startBlink)
            // curr still names the previous state here, so this tells a collapse from the panel
            // apart from a fresh start.
            if (curr == RecordingExpandedWin) {
                Analytics.logEvent("r_4_2popup_recording_packup")
            } else {
                Analytics.logEvent("r_4_2popup_start")
            }
        }

        /**
         * Runs when status is Paused. The visibility animation gets isPacked and ends by
         * unpacking, then the hide timer restarts and the chronometer animation starts.
         */
        override fun startBlink() {
            (floatView as? CollapseView)?.animateVisibility(isPacked) {
                setUnpacked()
            }
            postAction(delayedAction)
            (floatView as? WinAnimatable)?.startChronometer()
        }

        /**
         * Runs when not paused. A packed button re-posts blinkAction unless a hide is pending, and
         * an unpacked one restarts the hide timer.
         */
        override fun stopBlink() {
            (floatView as? WinAnimatable)?.stopChronometer()
            if (isPacked) {
                if (!hidePending) {
                    postAction(blinkAction)
                }
            } else {
                postAction(delayedAction)
            }
        }

        override fun deactivate() {
            // super.deactivate calls stopBlink, which may post actions, so blinkAction is
            // cancelled afterwards and nothing stays queued.
            super.deactivate()
            cancelAction(blinkAction, delay = false)
        }

        override fun onDragStart(event: MotionEvent) {
            super.onDragStart(event)
            cancelAction(blinkAction, false)
        }

        override fun setPacked() {
            isPacked = true
            // No blinking is scheduled while recording is paused.
            if (ScreenRecorder.recordState != RecordState.Pause) {
                postAction(blinkAction)
                Analytics.logEvent("r_4_2popup_recording_sideways")
            }
        }

        override fun setUnpacked() {
            isPacked = false
            hidePending = false
        }

        override fun onButtonClicked(buttonId: Int) {
            if (!dragBlocked) {
                RecordingExpandedWin.activate()
            }
        }

    }

    object RecordingExpandedWin : ExpandedWin() {

        init {
            floatView = RecordExpandWinView(context)
        }

        /**
         * Always returns to RecordingWin. With dismiss true it also minimizes the button
         * immediately.
         */
        override fun unbindListeners(dismiss: Boolean) {
            super.unbindListeners(dismiss)
            RecordingWin.activate()
            if (dismiss) {
                cancelAction(delayedAction, delay = false)
                RecordingWin.minimize()
            }
        }

        override fun onButtonClicked(buttonId: Int) {
            when (buttonId) {
                R.id.ibtScreenshot -> {
                    if (!FloatManager.isChecking) {
                        Analytics.logEvent("r_4_3popup_shoot")
                        RecordEventBus.post(RecordEvent.TakeSnapShot, "popup")
                    }
                    FloatManager.isChecking = true
                }
                R.id.ibtFwChronometer -> collapse()
                R.id.ibtResumePause -> {
                    // Collapses first, then pauses or resumes according to the recorder state.
                    // Other states only collapse.
                    collapse()
                    when (ScreenRecorder.recordState) {
                        RecordState.Recording -> {
                            if (!FloatManager.isUpdating) {
                                RecordEventBus.post(RecordEvent.PauseRecord, "popup")
                                Analytics.logEvent("r_4_3popup_record_pause")
                            }
                            FloatManager.isUpdating = true
                        }
                        RecordState.Pause -> {
                            if (!FloatManager.isUpdating) {
                                RecordEventBus.post(RecordEvent.ResumeRecord, "popup")
                                Analytics.logEvent("r_4_3popup_record_resume")
                            }
                            FloatManager.isUpdating = true
                        }
                        else -> {}
                    }
                }
                R.id.ibtStop -> {
                    // Stop always returns to the minimized button. A tap made while an update is
                    // already in flight is logged as stopRepeated and posts nothing.
                    unbindListeners(true)
                    if (!FloatManager.isUpdating) {
                        Analytics.logEvent(
                            "r_4_3popup_record_stop",
                            RecordStopParams.stopRequested
                        )
                        RecordEventBus.post(RecordEvent.StopRecord, "popup")
                    } else {
                        Analytics.logEvent(
                            "r_4_3popup_record_stop",
                            RecordStopParams.stopRepeated
                        )
                    }
                    FloatManager.isUpdating = true
                }
            }
        }

        override fun show(params: LayoutParams?, startBlink: Boolean) {
            super.show(params, startBlink)
            Analytics.logEvent("r_4_2popup_recording_openup")
        }

    }

}

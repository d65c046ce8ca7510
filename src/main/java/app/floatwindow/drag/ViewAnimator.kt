/*
 * Animates views on the main thread, mostly by posting self-rescheduling Runnable tasks to one
 * shared Handler. On each run, an AnimationTask turns elapsed time into an interpolated value and
 * passes it to an update listener, which sets alpha, width or a property the caller chooses. The
 * task reposts itself about every 16 ms until its duration passes, then fires its end callback.
 * The width and fade methods remember the last task of their kind and remove it from the handler
 * before posting a new one, so the old chain stops; the post variants skip that. animateWindowIcon
 * instead builds a framework AnimationSet and reports completion through CallbackEndListener.
 */
package app.floatwindow.drag

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

import app.floatwindow.contract.TorteMex.CollapsedWin
import app.floatwindow.contract.FloatWindowConfig

object ViewAnimator {
    /**
     * Every task posts here, so update listeners and start/end callbacks all run on the main
     * thread.
     */
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Holds only the most recent fadeIn/fadeOut task, so that task is the only alpha animation a
     * later fade call can cancel.
     */
    private var alphaTask: FadeAnimation? = null
    private var widthTask: WidthAnimation? = null

    /**
     * width animation. Call back AnimationTask on UI Thread when animation finished.
     */
    fun animateWidth(targetView: ViewGroup, width: Int, animEnd: (() -> Unit)?) {
        // Removing the old task's pending post ends its frame chain, and its animEnd is never
        // called.
        widthTask?.apply {
            handler.removeCallbacks(this)
        }
        // Width runs from width * floatWidth / buttonSize up to width; for example, with
        // floatWidth 40, buttonSize 80 and width 300, it starts at 150 px.
        val task = WidthAnimation(targetView,
                width,
                startFactor = 1f * FloatWindowConfig.floatWidth / FloatWindowConfig.buttonSize,
                endFactor = 1f,
                interpolator = DecelerateInterpolator(10f),
                duration = 200, startTime = SystemClock.elapsedRealtime(), animEnd = animEnd)
        // Stored so the next animateWidth or animateWidthWithEnd call can cancel this task.
        widthTask = task
        handler.post(task)
    }

    /**
     * width animation. Call back AnimationTask on UI Thread when animation finished.
     */
    fun animateWidthWithEnd(targetView: ViewGroup, width: Int, animStart: (() -> Unit)?, animEnd: (() -> Unit)?) {
        widthTask?.apply {
            handler.removeCallbacks(this)
        }
        // Starts at a fixed 20% of the target, e.g. 60 px for width 300, and runs animStart after
        // the first frame is applied.
        val task = WidthAnimation(targetView,
                width,
                startFactor = 0.2f,
                endFactor = 1f,
                interpolator = DecelerateInterpolator(10f),
                duration = 200, startTime = SystemClock.elapsedRealtime(), animEnd = animEnd, animStart = animStart)
        widthTask = task
        handler.post(task)
    }

    /**
     * alpha fade in task
     */
    fun fadeIn(
        targetView: View,
        scale: Float,
        duration: Long = 200L,
        animEnd: (() -> Unit)? = null,
    ) {
        // Fade in and fade out share this one slot, so a fadeOut cancels a running fadeIn and vice
        // versa.
        alphaTask?.apply {
            handler.removeCallbacks(this)
        }
        // Alpha goes from 0 to scale, so scale is the final opacity; e.g. scale 0.8 ends at alpha
        // 0.8.
        val task = FadeAnimation(targetView,
            scale,
            startFactor = 0f,
            endFactor = 1f,
            duration = duration,
            startTime = SystemClock.elapsedRealtime(),
            animEnd = animEnd)
        alphaTask = task
        handler.post(task)
    }

    /**
     * alpha fade out task
     */
    fun fadeOut(
        targetView: View,
        scale: Float,
        duration: Long = 200L,
        animEnd: (() -> Unit)? = null,
    ) {
        alphaTask?.apply {
            handler.removeCallbacks(this)
        }
        val task = FadeAnimation(targetView,
            scale,
            startFactor = 1f,
            endFactor = 0f,
            duration = duration,
            startTime = SystemClock.elapsedRealtime(),
            animEnd = animEnd)
        alphaTask = task
        handler.post(task)
    }

    /**
     * Post a fade in animation without cancelling the running one. Call back on UIThread when finished
     */
    fun postFadeIn(
        targetView: View,
        scale: Float,
        duration: Long = 200L,
        animEnd: (() -> Unit)? = null,
    ) {
        // Not stored in alphaTask, so later fade calls cannot cancel it; if another alpha task
        // runs at the same time, both write alpha on each of their frames.
        handler.post(FadeAnimation(targetView,
            scale,
            startFactor = 0f,
            endFactor = 1f,
            duration = duration,
            startTime = SystemClock.elapsedRealtime(),
            animEnd = animEnd))
    }


    /**
     * Post a fade out animation without cancelling the running one. Call back on UIThread when finished
     */
    fun postFadeOut(
        targetView: View,
        scale: Float,
        duration: Long = 200L,
        animEnd: (() -> Unit)? = null,
    ) {
        // Alpha goes from scale down to 0, with no cancellation, as in postFadeIn.
        handler.post(FadeAnimation(targetView,
            scale,
            startFactor = 1f,
            endFactor = 0f,
            duration = duration,
            startTime = SystemClock.elapsedRealtime(),
            animEnd = animEnd))
    }

    /**
     * Plays a 200 ms scale, offset and alpha entrance on winIcon, chosen by win.computeOffset(),
     * and calls onAnimEnd when the set ends.
     */
    fun animateWindowIcon(
        winIcon: View,
        win: CollapsedWin,
        onAnimEnd: (() -> Unit)?,
    ) {
        // Grows from 80% to full size around the view's centre.
        val scaleAnim = ScaleAnimation(0.8f,
            1f,
            0.8f,
            1f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f)

        // slide in from the side the window is anchored to
        val translateAnim: TranslateAnimation = when (win.computeOffset()) {
            // Offset 0 shifts the start on the x axis in the negative direction; offset 2 uses the
            // same axis with the opposite sign. Offsets 1 and 3 do the same on the y axis, and any
            // other value throws.
            0 -> TranslateAnimation(Animation.ABSOLUTE,
                -0.25f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.ABSOLUTE,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f)

            1 -> TranslateAnimation(Animation.ABSOLUTE,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.ABSOLUTE,
                -0.25f,
                Animation.RELATIVE_TO_SELF,
                0f)
            2 -> TranslateAnimation(Animation.ABSOLUTE,
                0.25f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.ABSOLUTE,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f)
            3 -> TranslateAnimation(Animation.ABSOLUTE,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.ABSOLUTE,
                0.25f,
                Animation.RELATIVE_TO_SELF,
                0f)
            else -> error("unsupported anchorSide")
        }

        // Passing true makes every child use the set's interpolator.
        val finalAnim = AnimationSet(true).apply {
            // Keeps the final transformation applied after the set ends, instead of snapping back.
            fillAfter = true
            // A duration set on the AnimationSet is pushed to each child, so all three parts run
            // for 200 ms together.
            duration = 200
            addAnimation(scaleAnim)
            addAnimation(translateAnim)
            addAnimation(AlphaAnimation(0.75f, 1f))
            // Only the callback is used when the set ends; the two animations passed in play no
            // part.
            setAnimationListener(CallbackEndListener(scaleAnim, translateAnim, onAnimEnd))
        }

        winIcon.startAnimation(finalAnim)
    }

    /**
     * Base frame loop: each run reads elapsed time since startTime and either finishes or applies
     * one frame and reschedules itself through pitcher.
     */
    open class AnimationTask : Runnable {
        // schedules the next frame of this task
        val pitcher: (Runnable, Long) -> Unit
        val startValue: Float
        val endValue: Float
        val duration: Long
        val startTime: Long
        val updateListener: ((Float) -> Unit)?
        val interpolator: Interpolator
        /**
         * Mutable so run() can clear it after its first call, which makes it fire at most once.
         */
        var animStart: (() -> Unit)?
        val animEnd: (() -> Unit)?

        constructor(
            pitcher: (Runnable, Long) -> Unit,
            startValue: Float,
            endValue: Float,
            duration: Long,
            startTime: Long,
            interpolator: Interpolator = LinearInterpolator(),
            animStart: (() -> Unit)? = null,
            animEnd: (() -> Unit)? = null,
            updateListener: ((Float) -> Unit)? = null,
        ) {
            this.pitcher = pitcher
            this.startValue = startValue
            this.endValue = endValue
            this.duration = duration
            this.startTime = startTime
            this.updateListener = updateListener
            this.interpolator = interpolator
            this.animStart = animStart
            this.animEnd = animEnd
        }

        /**
         * Example: startValue 0, endValue 1, duration 200 and linear interpolator; at 50 ms the
         * ratio is 0.25, so the listener gets 0.25.
         */
        override fun run() {
            val currTime = SystemClock.elapsedRealtime()
            val currDu = currTime - startTime
            // Once time is up, the listener gets the exact endValue and animEnd runs; no
            // reschedule follows, so the chain ends. A duration of 0 always lands here, so the
            // division below never runs with zero.
            if (currDu >= duration) {
                updateListener?.invoke(endValue)
                animEnd?.invoke()
                return
            }

            val ratio = interpolator.getInterpolation(currDu * 1f / duration)
            val currentValue = (endValue - startValue) * ratio + startValue
            updateListener?.invoke(currentValue)
            // Reschedules before calling animStart, so animStart runs after the first frame is
            // applied. If the first run is already past duration, animStart never runs.
            pitcher.invoke(this, 16L)
            animStart?.invoke()
            animStart = null
        }
    }

    /**
     * Sets the view's alpha with a linear ramp from scale * startFactor to scale * endFactor.
     */
    class FadeAnimation(
        val targetView: View,
        scale: Float,
        startFactor: Float,
        endFactor: Float,
        duration: Long,
        startTime: Long,
        animStart: (() -> Unit)? = null,
        animEnd: (() -> Unit)? = null,
    ) :
        AnimationTask(
            { task, delay ->
                if (targetView.isAttachedToWindow) {
                    // Reposts only while the view is attached; after detaching, the chain stops
                    // quietly and animEnd is not called.
                    handler.postDelayed(task, delay)
                }
            },
            scale * startFactor,
            scale * endFactor,
            duration,
            startTime,
            LinearInterpolator(),
            updateListener = { v -> targetView.alpha = v },
            animStart = animStart,
            animEnd = animEnd)

    /**
     * Sets layoutParams.width from maxWidth * startFactor to maxWidth * endFactor and requests
     * layout on each frame; the float is truncated, so 149.7 becomes 149.
     */
    class WidthAnimation(
        val targetView: ViewGroup,
        maxWidth: Int,
        startFactor: Float,
        endFactor: Float,
        duration: Long,
        startTime: Long,
        animStart: (() -> Unit)? = null,
        animEnd: (() -> Unit)? = null,
        interpolator: Interpolator = LinearInterpolator(),
    ) : AnimationTask(
        { task, delay ->
            if (targetView.isAttachedToWindow) {
                // As with the other tasks, a detached view ends the loop without animEnd.
                handler.postDelayed(task, delay)
            }
        },
        maxWidth * startFactor,
        maxWidth * endFactor,
        duration,
        startTime,
        interpolator,
        updateListener = { v ->
            targetView.layoutParams.width = v.toInt()
            targetView.requestLayout()
        },
        animStart = animStart,
        animEnd = animEnd)

    /**
     * Eases in and out between raw start and end values, with no scaling; the caller's
     * updateListener decides what gets changed.
     */
    class EaseAnimation(
        val targetView: View,
        startValue: Float,
        endValue: Float,
        duration: Long,
        startTime: Long,
        animStart: (() -> Unit)? = null,
        animEnd: (() -> Unit)? = null,
        updateListener: ((Float) -> Unit)? = null,
    ) : AnimationTask(
        { task, delay ->
            if (targetView.isAttachedToWindow) {
                // Frames continue only while the view is attached.
                handler.postDelayed(task, delay)
            }
        },
        startValue,
        endValue,
        duration,
        startTime,
        AccelerateDecelerateInterpolator(),
        animStart = animStart,
        animEnd = animEnd,
        updateListener = updateListener)

    /**
     * Linear ramp from scale * startFactor to scale * endFactor, applied only through the caller's
     * updateListener; animStart must be passed, even if null.
     */
    class LinearViewAnimation(
        val targetView: View,
        scale: Float,
        startFactor: Float,
        endFactor: Float,
        duration: Long,
        startTime: Long,
        animStart: (() -> Unit)?,
        updateListener: ((Float) -> Unit)? = null,
        animEnd: (() -> Unit)? = null,
    ) : AnimationTask(
        { task, delay ->
            if (targetView.isAttachedToWindow) {
                // Frames continue only while the view is attached; detaching skips animEnd.
                handler.postDelayed(task, delay)
            }
        },
        scale * startFactor,
        scale * endFactor,
        duration,
        startTime,
        LinearInterpolator(),
        animStart = animStart,
        animEnd = animEnd,
        updateListener = updateListener)
}

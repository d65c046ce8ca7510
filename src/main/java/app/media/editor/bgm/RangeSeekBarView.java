/*
 * Draws a trim bar with two draggable thumbs, a playback cursor and time labels, and turns touches
 * into new bounds. Thumb bounds and the cursor are kept as pixel x positions in leftBound,
 * rightBound and seekPosX. getRatio maps the usable track width onto duration, while pixelToTime
 * and seekTo convert between pixels and time. onTouchEvent decides on down whether a thumb or the
 * cursor moves, trackTouchEvent clamps the thumb, and the listener receives pixel bounds at each
 * step. Every drawn or returned time depends on duration, which stays 1 until setDuration is
 * called.
 */
package app.media.editor.bgm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.media.editor.util.TimeFormat;
import app.rating.AppUtils;
import app.rating.LoggerKt;
import app.util.Utils;

import com.xuq.recorder.R;
import app.permission.PermissionUtilsKtKt;

public class RangeSeekBarView extends View {
    public static final String TAG = PermissionUtilsKtKt.editVideoTag("VideoRangeSeekBarView");

    /**
     * This is the top edge of the shadows, the upper range bar and the thumb bitmaps; the label
     * row sits above it at TEXT_Y.
     */
    public static final int THUMB_TOP = AppUtils.dpToPx(20);
    public static final int TEXT_Y = AppUtils.dpToPx(10);

    /**
     * When true, the drawn labels and getSeekPos count time from the right end, as duration minus
     * the pixel's time.
     */
    public boolean isRtl = false;

    public Paint bitmapPaint;
    public Paint rangePaint;


    public final Paint indicatorPaint = new Paint();

    public final Paint leftTextPaint = new Paint();
    public final Paint centerTextPaint = new Paint();
    public final Paint rightTextPaint = new Paint();

    public final Paint shadowPaint = new Paint();

    public Bitmap leftThumbBitmap;
    public Bitmap rightThumbBitmap;

    public int touchSlop;

    public int thumbWidth;
    /**
     * This is half of thumbWidth by integer shift, so an odd width loses a pixel; the hit test
     * doubles it back.
     */
    public float halfThumbWidth;

    /**
     * This is set while a thumb follows the finger. onTouchEvent reads it, but trackTouchEvent
     * does not.
     */
    public boolean dragging;
    /**
     * Holds the x of the latest down, used as the origin for the touch slop test.
     */
    public float touchStartX;

    /**
     * Holds the thumb chosen on down, or null when the touch seeks the cursor or misses both. It
     * stays set through the up callback.
     */
    public Thumb pressedThumb;
    public int activePointerId = 255;

    /**
     * Bounds are view pixels: the left thumb is drawn left of leftBound, the right thumb right of
     * rightBound, and the selected range lies between them.
     */
    public int leftBound;
    public int rightBound;

    /**
     * This is the length mapped onto the track, in the same unit as every time this view returns.
     */
    public long duration = 1L;

    /**
     * True only from a down strictly inside the range until the next up or cancel, while the
     * cursor follows the finger.
     */
    public boolean isSeeking = false;
    /**
     * Holds the cursor x in pixels. Touch handling keeps it within the bounds, and onDraw clamps
     * it again by its width.
     */
    public int seekPosX = 0;
    public final int cursorWidth = AppUtils.dpToPx(2);

    /**
     * This is the smallest gap between the thumbs, unless one time unit spans more pixels; see
     * getMaxRangeL.
     */
    public final int minRangeWidth = AppUtils.dpToPx(10);

    public final int accentColor;

    public OnRangeSeekBarChangeListener listener;

    /**
     * When true, touches go to View's default handling; it is set by setTouchDown.
     */
    public boolean touchDisabled;

    public interface OnRangeSeekBarChangeListener{
        /**
         * The values are pixel bounds, not times. action is 0, 2 or 1, and pressedThumb is null
         * when the touch did not start on a thumb.
         */
        void onRangeSeekBarValuesChanged(RangeSeekBarView bar, long leftValue, long rightValue, int action, Thumb pressedThumb);

    }

    public RangeSeekBarView(Context context) {
        super(context);
        accentColor = getContext().getResources().getColor(R.color.ff_ff8864);
        isRtl = getResources().getBoolean(R.bool.is_right_to_left);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // A pressed but not yet dragging thumb moves only after the finger travels this far from
        // touchStartX.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        leftThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.trim_progress_bar_left);
        rightThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.trim_progress_bar_right);

        // The scale is computed from the left bitmap's size and applied to both thumb bitmaps.
        int srcW = leftThumbBitmap.getWidth();
        int srcH = leftThumbBitmap.getHeight();
        final int thumbW = AppUtils.dpToPx(15);
        final int thumbH = AppUtils.dpToPx(50);

        Matrix matrix = new Matrix();
        // Thumbs are scaled to 15 by 50 dp, so thumbWidth holds the target width rather than the
        // decoded one.
        matrix.postScale(thumbW * 1.0f / srcW, thumbH * 1.0f / srcH);
        leftThumbBitmap = Bitmap.createBitmap(leftThumbBitmap, 0, 0, srcW, srcH, matrix, true);
        rightThumbBitmap = Bitmap.createBitmap(rightThumbBitmap, 0, 0, srcW, srcH, matrix, true);

        thumbWidth = thumbW;
        halfThumbWidth = thumbW >> 1;

        final int color = getContext().getResources().getColor(R.color.shadow_color);

        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(color);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rangePaint.setStyle(Paint.Style.FILL);
        rangePaint.setColor(accentColor);

        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(getContext().getResources().getColor(R.color.white));

        leftTextPaint.setStrokeWidth(3.0f);
        leftTextPaint.setARGB(255, 51, 51, 51);
        leftTextPaint.setTextSize(AppUtils.dpToPx(10));
        leftTextPaint.setAntiAlias(true);
        leftTextPaint.setColor(accentColor);
        leftTextPaint.setTextAlign(Paint.Align.LEFT);

        centerTextPaint.setStrokeWidth(3.0f);
        centerTextPaint.setARGB(255, 51, 51, 51);
        centerTextPaint.setTextSize(AppUtils.dpToPx(14));
        centerTextPaint.setAntiAlias(true);
        centerTextPaint.setColor(accentColor);
        centerTextPaint.setTextAlign(Paint.Align.LEFT);

        rightTextPaint.setStrokeWidth(3.0f);
        rightTextPaint.setARGB(255, 51, 51, 51);
        rightTextPaint.setTextSize(AppUtils.dpToPx(10));
        rightTextPaint.setAntiAlias(true);
        rightTextPaint.setColor(accentColor);
        rightTextPaint.setTextAlign(Paint.Align.RIGHT);

        // Before layout, getWidth() is 0, so with zero padding both bounds start at 0, and onDraw
        // later replaces each zero with the track edge.
        leftBound = getPaddingLeft();
        rightBound = getWidth() - getPaddingRight();
    }

    /**
     * Returns time per pixel: duration over the width left after padding and two thumb widths.
     * Example: width 330, no padding and thumb 15 leave 300 pixels, so duration 10000 gives about
     * 33.3 per pixel.
     */
    private double getRatio() {
        return duration * 1.0f / (getWidth() - getPaddingLeft() - getPaddingRight() - thumbWidth * 2);
    }

    /**
     * Converts an x to time, measured from thumbWidth and capped at duration. With the example
     * ratio, x 165 gives 33.3 * 150 = 5000 and x 315 gives 10000. An x below thumbWidth gives a
     * negative time.
     */
    public final long pixelToTime(int pixel) {
        return Math.min(duration, (long) (getRatio() * (pixel - thumbWidth)));
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float layoutW = getWidth();

        // A bound still 0 from the constructor is moved to the track edge here, once the width is
        // known.
        if (rightBound == 0) {
            rightBound = getMaxRangeR();
        }

        if (leftBound == 0) {
            leftBound = getMinRangeL();
        }

        // Shadows run from each view edge to its bound and are as tall as a thumb, covering the
        // parts outside the range.
        final Rect leftRect = new Rect(0, THUMB_TOP, leftBound, THUMB_TOP + leftThumbBitmap.getHeight());
        final Rect rightRect = new Rect(rightBound, THUMB_TOP, (int) layoutW, THUMB_TOP + leftThumbBitmap.getHeight());

        canvas.drawRect(leftRect, shadowPaint);
        canvas.drawRect(rightRect, shadowPaint);

        float mTop = 0;

        // Accent bars 4 dp thick run between the bounds, one at the thumb top and one at the
        // view's bottom.
        canvas.drawRect(leftBound, mTop + THUMB_TOP, rightBound, mTop + THUMB_TOP + AppUtils.dpToPx(4), rangePaint);
        canvas.drawRect(leftBound, 1.0f * getHeight() - AppUtils.dpToPx(4), rightBound, getHeight(), rangePaint);

        // Thumbs sit outside the range: the left one ends at leftBound and the right one starts at
        // rightBound.
        canvas.drawBitmap(leftThumbBitmap, 1.0f * (leftBound - thumbWidth), 1.0f * THUMB_TOP, bitmapPaint);
        canvas.drawBitmap(rightThumbBitmap, 1.0f * rightBound, 1.0f * THUMB_TOP, bitmapPaint);

        // The cursor is clamped into leftBound to rightBound minus cursorWidth so its full width
        // stays inside the range. It reaches 5 dp beyond the thumb top and 5 dp beyond the view's
        // bottom.
        int startSeek = this.seekPosX < leftBound ? leftBound : this.seekPosX;
        startSeek = Math.min(startSeek, rightBound - cursorWidth);
        int endSeek = startSeek + cursorWidth;
        int top = (int) (mTop + THUMB_TOP) - AppUtils.dpToPx(5);
        int bottom = getHeight() + AppUtils.dpToPx(5);

        canvas.drawRect(
                new Rect(startSeek, top, endSeek, bottom),
                indicatorPaint
        );

        // In RTL both labels count from the right end, so leftTime is the larger one there.
        long leftTime;
        if(isRtl){
            leftTime = duration - pixelToTime(leftBound);
        } else {
            leftTime = pixelToTime(leftBound);
        }
        String startTime = TimeFormat.formatWithoutTenths(leftTime);

        long rightTime;
        if(isRtl){
            rightTime = duration - pixelToTime(rightBound);
        } else {
            rightTime = pixelToTime(rightBound);
        }
        String endTime = TimeFormat.formatWithoutTenths(rightTime);

        // Both times are cut to whole thousands before subtracting, and abs covers the RTL order.
        // Example: 1500 and 7900 give 7 minus 1, drawn as 6000.
        final String rangeTime = TimeFormat.formatWithoutTenths(Math.abs(rightTime / 1000L - leftTime / 1000L) * 1000L);
        // The range text starts at the horizontal centre because its paint aligns left. The start
        // label is left aligned at 0, and the end label is right aligned at the view's width.
        canvas.drawText(rangeTime, getWidth() * 1.0f / 2, TEXT_Y, centerTextPaint);
        canvas.drawText(startTime, 0, TEXT_Y, leftTextPaint);
        canvas.drawText(endTime, getWidth(), TEXT_Y, rightTextPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With UNSPECIFIED modes the view asks for 300 by 120 pixels. Otherwise it takes the given
        // size, whether exact or a limit.
        int width = 300;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = 120;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be the Bundle built by onSaveInstanceState, since it is cast before
        // unwrapping View's own state.
        super.onRestoreInstanceState(((Bundle) state).getParcelable("SUPER"));
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only View's own state is kept, under SUPER. Bounds, cursor and duration are not saved.
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        return bundle;
    }

    public enum Thumb {
        MIN, MAX
    }

    /**
     * Moves the pressed thumb to the active pointer's x, clamped so the thumbs keep their minimum
     * gap and stay on the track, then pulls the cursor back inside the new range. Nothing happens
     * with more than one pointer or with no pressed thumb.
     */
    public final void trackTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            return;
        }

        Log.e(TAG, "trackTouchEvent: " + event.getAction() + " x: " + event.getX());
        final int pointerIndex = event.findPointerIndex(activePointerId);

        if (pointerIndex == -1) {
            return;
        }

        float x;

        try {
            x = event.getX(pointerIndex);
        } catch (Exception ex) {
            return;
        }

        if (Thumb.MIN.equals(pressedThumb)) {

            // The cap by getMaxRangeL comes first and the floor by getMinRangeL second, so the
            // floor wins when the right thumb sits near the start.
            if (x > getMaxRangeL()) {
                x = getMaxRangeL();
            }

            if (x < getMinRangeL()) {
                x = getMinRangeL();
            }

            leftBound = (int) x;

            // The cursor is pushed along with the left bound so it never sits before it.
            if (seekPosX < leftBound) {
                seekPosX = leftBound;
            }

            invalidate();
        } else if (Thumb.MAX.equals(pressedThumb)) {

            // The floor comes first and the cap by getMaxRangeR last, so the track end wins when
            // the left thumb sits near it.
            if (x < getMinRangeR()) {
                x = getMinRangeR();
            }

            if (x > getMaxRangeR()) {
                x = getMaxRangeR();
            }

            rightBound = (int) x;

            // This keeps the whole cursor width left of the right bound.
            if (seekPosX > rightBound - cursorWidth) {
                seekPosX = rightBound - cursorWidth;
            }

            invalidate();
        }
    }

    /**
     * Places the cursor at a time, as the inverse of pixelToTime, clamped into the range. Example:
     * ratio 33.3 and thumb 15 put 5000 at 150 + 15 = 165.
     */
    public void seekTo(long pos) {
        int x = (int) (pos / getRatio()) + thumbWidth;

        seekPosX = x;

        if (x < leftBound) {
            seekPosX = leftBound;
        } else if (x > rightBound) {
            seekPosX = rightBound;
        }

        invalidate();
    }

    /**
     * A down near a thumb drags that thumb, a down strictly between the bounds moves the cursor,
     * and any other down goes to View. Returning true for handled single-pointer gestures keeps
     * the following moves and the up coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled touches and multi-finger events get View's default handling instead.
        if(touchDisabled){
            return super.onTouchEvent(event);
        }

        if (event.getPointerCount() > 1) {
            return super.onTouchEvent(event);
        }

        if (!isEnabled()) {
            return false;
        }

        final int action = event.getAction();

        // the listener receives 0 on down, 2 on move and 1 on up
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // With a single pointer this is the only pointer; trackTouchEvent looks it up by
                // this id.
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                final int pointerIndex = event.findPointerIndex(activePointerId);

                if (pointerIndex == -1) {
                    return true;
                }

                touchStartX = event.getX(pointerIndex);

                // A thumb is hit within about one thumbWidth of its bound. The left thumb is
                // tested first, so it wins when both are in reach. Example: thumbWidth 45 gives a
                // reach of 44 pixels.
                final boolean leftHit = Math.abs(touchStartX - leftBound) <= halfThumbWidth * 2.0;
                final boolean rightHit = Math.abs(touchStartX - rightBound) <= halfThumbWidth * 2.0;

                pressedThumb = leftHit ? Thumb.MIN : rightHit ? Thumb.MAX : null;
                // Dragging starts on down, so the thumb jumps to the finger at once and the parent
                // is told not to intercept the moves that follow.
                if (pressedThumb != null) {
                    setPressed(true);
                    dragging = true;
                    trackTouchEvent(event);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, (long) leftBound, (long) rightBound, 0, pressedThumb);
                    }
                } else {
                    // A touch exactly on a bound or outside the range is neither a thumb drag nor
                    // a seek, so it goes to View.
                    isSeeking = touchStartX > leftBound && touchStartX < rightBound;
                    if(isSeeking){
                        seekPosX = (int) touchStartX;
                        invalidate();
                    } else {
                        super.onTouchEvent(event);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A down on a thumb already sets dragging, so moves track at once. The slop test
                // only applies when a thumb is pressed but not dragging.
                if (pressedThumb != null) {
                    if (dragging) {
                        trackTouchEvent(event);
                    } else {
                        final int index = event.findPointerIndex(activePointerId);
                        if (index == -1) {
                            return false;
                        }
                        final float x = event.getX(index);
                        if (Math.abs(x - touchStartX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            dragging = true;
                            trackTouchEvent(event);
                            if (getParent() != null) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }
                } else {
                    // The cursor follows the finger, clamped to the bounds; onDraw trims it
                    // further by its width.
                    if (isSeeking) {
                        final int index = event.findPointerIndex(activePointerId);
                        if (index == -1) {
                            return false;
                        }

                        int x = (int) event.getX(index);
                        seekPosX = x;
                        if (seekPosX < leftBound) {
                            seekPosX = leftBound;
                        } else if (seekPosX > rightBound) {
                            seekPosX = rightBound;
                        }
                        invalidate();
                    }
                }
                // This is sent on every move, even when nothing was pressed, with pressedThumb
                // then null.
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, (long) leftBound, (long) rightBound, 2, pressedThumb);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A dragged thumb's final position is applied before the up callback reads the
                // bounds.
                if (dragging) {
                    trackTouchEvent(event);
                    dragging = false;
                    setPressed(false);
                } else if(isSeeking) {
                    final int index = event.findPointerIndex(activePointerId);
                    if (index == -1) {
                        return false;
                    }

                    int x = (int) event.getX(index);
                    seekPosX = x;
                    if(seekPosX < leftBound){
                        seekPosX = leftBound;
                    } else if (seekPosX > rightBound) {
                        seekPosX = rightBound;
                    }
                } else {
                    // A pressed thumb that never started dragging is moved to the lift position
                    // here; with no thumb pressed, trackTouchEvent changes nothing.
                    dragging = true;
                    trackTouchEvent(event);
                    dragging = false;
                }

                invalidate();

                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, (long) leftBound, (long) rightBound, 1, pressedThumb);
                }

                // pressedThumb is cleared only after the callback, so the listener still sees
                // which thumb was released.
                pressedThumb = null;
                isSeeking = false;
                break;
            // Cancel ends a drag or seek without a listener call and keeps the bounds as last
            // tracked.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setPressed(false);
                }
                invalidate();
                isSeeking = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = event.getPointerCount() - 1;
                touchStartX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                final int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (event.getPointerId(index) == activePointerId) {
                    final int newIndex = index == 0 ? 1 : 0;
                    touchStartX = event.getX(newIndex);
                    activePointerId = event.getPointerId(newIndex);
                }
                invalidate();
                break;
            }
            default:
                break;
        }

        return true;
    }

    /**
     * Returns the largest left bound: rightBound minus the minimum gap. The gap is the greater of
     * the pixels for one time unit (1 / ratio, truncated) and minRangeWidth. Example: ratio 33.3
     * gives 0 pixels, so 10 dp is used, while ratio 0.25 gives 4 pixels.
     */
    public int getMaxRangeL() {
        int minPixel = (int) (1 / getRatio());

        if (minPixel < minRangeWidth) {
            minPixel = minRangeWidth;
        }

        return rightBound - minPixel;
    }

    /**
     * Returns the leftmost left bound, one thumb width inside the left padding so the left thumb
     * stays in view.
     */
    public int getMinRangeL() {
        return getPaddingLeft() + thumbWidth;
    }

    /**
     * Returns the rightmost right bound, mirroring getMinRangeL at the other end.
     */
    public int getMaxRangeR() {
        return getWidth() - getPaddingRight() - thumbWidth;
    }

    /**
     * Returns the smallest right bound: leftBound plus the same minimum gap as getMaxRangeL.
     */
    public int getMinRangeR() {
        int minPixel = (int) (1 / getRatio());

        if (minPixel < minRangeWidth) {
            minPixel = minRangeWidth;
        }

        return leftBound + minPixel;
    }

    /**
     * These are pixel positions, which the done handler compares with the stored range.
     */
    public int getRangeL() {
        return leftBound;
    }

    public int getRangeR() {
        return rightBound;
    }

    /**
     * These are the bound times that the done handler passes on as the trim range.
     */
    public long getMinSeekPos() {
        return pixelToTime(leftBound);
    }

    public long getMaxSeekPos() {
        return pixelToTime(rightBound);
    }

    /**
     * Returns the cursor time, counted from the right end in RTL. Example: with ratio 33.3 and
     * thumb 15, x 165 gives 5000 either way, while x 45 gives 1000, or 9000 in RTL.
     */
    public long getSeekPos() {
        long seek = isRtl ? (duration - pixelToTime(seekPosX)) : pixelToTime(seekPosX);
        LoggerKt.info(TAG, "getSeekPos: startSeek: " + seekPosX + " seekTime: " + seek);
        return seek;
    }

    /**
     * This does not redraw; the new ratio takes effect at the next draw or conversion.
     */
    public void setDuration(long duration) {
        LoggerKt.info(TAG, "setDuration() called with: duration = [" + duration + "]");
        this.duration = duration;
    }

    public void setOnRangeSeekBarChangeListener(final OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * True makes onTouchEvent defer to View, which freezes the thumbs and cursor.
     */
    public void setTouchDown(boolean fixed) {
        touchDisabled = fixed;
    }
}

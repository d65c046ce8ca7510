/*
 * Draws a circular progress indicator whose shape depends on style: a ring of lineCount radial
 * ticks, a filled pie, or a stroked arc. In each case progress/max decides how much is painted
 * with progressPaint over backgroundPaint. The constructor reads attributes by index and
 * configures the paints. onSizeChanged computes the center, radius and arcBounds, then rebuilds
 * the gradient through updateCircleArc and updateShader. onDraw rotates the canvas by startDegree,
 * draws the shape, then shows a percentage while progress is below max, or the centered drawable
 * placed in onLayout. Only progress survives state saving, through SavedState.
 */
package com.synerix.android.lib.media.editor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.editor.AttrIds;

/**
 * Circle progress bar, can displaying a progress numeric, have objects in the center.
 */
public class CircleProgressBar extends View {
    // circle
    public final RectF arcBounds = new RectF();

    /**
     * Reused on each draw to measure the percentage text so it can be centered vertically.
     */
    public final Rect textBounds = new Rect();

    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // text
    public final Paint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Denominator of every progress fraction; progress at or above it counts as complete.
     */
    public int max = 100;

    public int progress;

    // radius
    public float radius;

    // center top vertical
    public int startDegree;

    /**
     * Length of each tick along the radius, measured inward from radius; stroke thickness is
     * strokeWidth.
     */
    public float lineWidth;

    /**
     * 1 draws a filled pie, 2 a stroked arc, and any other value the ring of ticks; only 1
     * switches the paints to FILL.
     */
    public int style;

    public int lineCount;

    /**
     * Stroke thickness of both paints; arcBounds is inset by half of it so the stroke stays inside
     * the view.
     */
    public float strokeWidth;

    public float textSize;

    public int backgroundColor;

    public int startColor;

    public int endColor;

    public int textColor;

    public float centerX;

    public float centerY;

    public ProgressFormatter formatter = new DefaultProgressFormatter();

    public Paint.Cap strokeCap;

    /**
     * Gradient kind built by updateShader: 0 linear, 1 radial, 2 sweep; other values leave the
     * paint without a shader.
     */
    public int shaderType;

    /**
     * When true, the background is drawn only where progress is not, instead of underneath it.
     */
    public boolean drawBackgroundOutside;

    /**
     * Drawn only once progress reaches max, within bounds set in onLayout.
     */
    public Drawable drawable;

    /**
     * Every attribute is read by its index in AttrIds.attrIds, so these indices must match that
     * array's order.
     */
    public CircleProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context
                .obtainStyledAttributes(attrs, AttrIds.attrIds);

        lineCount = a.getInt(2, 45);
        style = a.getInt(13, 0);
        shaderType = a.getInt(6, 0);

        // The stored integer is an ordinal of Paint.Cap (0 BUTT, 1 ROUND, 2 SQUARE); an absent
        // attribute means BUTT.
        strokeCap = a.hasValue(9) ? Paint.Cap.values()[a
                .getInt(9,
                        0
                )] : Paint.Cap.BUTT;
        lineWidth = a
                .getDimensionPixelSize(
                        3, dpToPx(
                                getContext(),
                                4
                        )
                );
        textSize = a
                .getDimensionPixelSize(
                        12, dpToPx(
                                getContext(),
                                11
                        )
                );

        strokeWidth = a.getDimensionPixelSize(10, dpToPx(getContext(), 1));
        // Start and end colors share a default, so unless one is overridden updateShader clears
        // the shader and the bar is one solid color.
        startColor = a.getColor(7, Color.parseColor("#fff2a670"));
        endColor = a.getColor(5, Color.parseColor("#fff2a670"));
        textColor = a.getColor(11, Color.parseColor("#fff2a670"));
        backgroundColor = a
                .getColor(
                        4,
                        Color
                                .parseColor(
                                        "#ffe3e3e5"
                                )
                );

        // The default of -90 rotates angle 0, which lies at 3 o'clock on the canvas, up to 12
        // o'clock.
        startDegree = a.getInt(8, -90);
        drawBackgroundOutside = a.getBoolean(
                1,
                false
        );
        drawable = a.getDrawable(0);
        // All attributes must be read before this point, since the array is recycled here.
        a.recycle();

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        progressPaint
                .setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(startColor);
        progressPaint.setStrokeCap(strokeCap);

        backgroundPaint
                .setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint
                .setColor(
                        backgroundColor
                );
        backgroundPaint.setStrokeCap(strokeCap);
    }

    /**
     * Builds the progress shader from the current arcBounds, center and radius, so it must run
     * again whenever those change; updateCircleArc and the color and shader setters call it.
     */
    public final void updateShader() {
        if (startColor == endColor) {
            progressPaint.setShader(null);
            progressPaint.setColor(startColor);
            return;
        }

        Shader shader = null;
        switch (shaderType) {
            case 0:
                // Vertical gradient from the top to the bottom of arcBounds, rotated 90 degrees
                // about the center so it runs horizontally.
                shader = new LinearGradient(
                        arcBounds.left, arcBounds.top, arcBounds.left, arcBounds.bottom, startColor, endColor,
                        Shader.TileMode.CLAMP
                );
                Matrix matrix2 = new Matrix();
                matrix2.setRotate(90, centerX, centerY);
                shader.setLocalMatrix(matrix2);
                break;
            case 1:
                shader = new RadialGradient(centerX, centerY, radius, startColor, endColor, Shader.TileMode.CLAMP);
                break;
            case 2:
                // Angle the stroke covers, in radians, strokeWidth*2/(PI*radius); for example,
                // strokeWidth 3 and radius 100 give about 0.0191 rad, which becomes 1.09 degrees.
                float angle = (float) (strokeWidth / Math.PI * 2D / radius);
                // Kept, converted to degrees, unless the cap is BUTT on the stroked-arc style,
                // where it becomes 0.
                if (strokeCap != Paint.Cap.BUTT || style != 2) {
                    angle = (float) Math.toDegrees(angle);
                } else {
                    angle = 0;
                }
                shader = new SweepGradient(centerX, centerY, new int[]{startColor, endColor}, new float[]{0, 1});
                Matrix matrix = new Matrix();
                // Rotates the sweep backwards by that angle, so the start color begins that many
                // degrees before angle 0.
                matrix.setRotate(-angle, centerX, centerY);
                shader.setLocalMatrix(matrix);
                break;
        }
        progressPaint.setShader(shader);
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public int getStartDegree() {
        return startDegree;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // The rotation applies to the shapes only; restore comes before the text so the text is
        // drawn upright.
        canvas.save();
        canvas.rotate(startDegree, centerX, centerY);
        switch (style) {
            default:
                // Ticks are 2π/lineCount apart; because y subtracts the sine of a negated angle,
                // tick i lands step*i clockwise on screen.
                final float step = (float) (2D * Math.PI / lineCount);
                final float lineLength = lineWidth;
                final float outerRadius = radius;
                final float innerRadius = outerRadius - lineLength;
                // Number of filled ticks, truncated; for example, 50 of 100 with 45 ticks gives
                // 22.5, so 22 ticks.
                final int curLineCount = (int) (progress / (float) max * lineCount);
                for (int i = 0; i < lineCount; i++) {
                    final float innerX = centerX
                            + (float) (innerRadius * Math.cos(-step * i));
                    final float innerY = centerY
                            - (float) (innerRadius * Math.sin(-step * i));
                    final float outerX = centerX
                            + (float) (outerRadius * Math.cos(-step * i));
                    final float outerY = centerY
                            - (float) (outerRadius * Math.sin(-step * i));
                    // In outside mode only unfilled ticks get the background; otherwise every tick
                    // does, and the filled ones are then overdrawn.
                    if (drawBackgroundOutside) {
                        if (i >= curLineCount) {
                            canvas.drawLine(innerX, innerY, outerX, outerY, backgroundPaint);
                        }
                    } else {
                        canvas.drawLine(innerX, innerY, outerX, outerY, backgroundPaint);
                    }
                    if (i < curLineCount) {
                        canvas.drawLine(innerX, innerY, outerX, outerY, progressPaint);
                    }
                }
                break;

            case 1:
                if (drawBackgroundOutside) {
                    // The background covers only the remaining sweep; for example, 25 of 100 fills
                    // 0 to 90 degrees and the background runs from 90 degrees for 270.
                    final float sweepAngle = progress * 360F / max;
                    // useCenter true closes each arc to the center, giving pie wedges.
                    canvas.drawArc(arcBounds, sweepAngle, 360 - sweepAngle, true, backgroundPaint);
                } else {
                    canvas.drawArc(arcBounds, 0.0F, 360F, true, backgroundPaint);
                }
                canvas.drawArc(arcBounds, 0.0F, progress * 360F / max, true, progressPaint);
                break;
            case 2:
                if (drawBackgroundOutside) {
                    final float sweepAngle = progress * 360F / max;
                    // useCenter false draws only the arc outline.
                    canvas.drawArc(arcBounds, sweepAngle, 360 - sweepAngle, false, backgroundPaint);
                } else {
                    canvas.drawArc(arcBounds, 0.0F, 360F, false, backgroundPaint);
                }
                canvas.drawArc(arcBounds, 0.0F, progress * 360F / max, false, progressPaint);
                break;
        }
        canvas.restore();

        // The text shows while progress is below max; at or above max, the drawable is drawn
        // instead if one is set.
        if (progress < getMax()) {
            if (formatter != null) {
                // The percentage is truncated, so 2 of 3 gives 66.67 and shows "66%"; the
                // formatter only gates drawing, because the text always comes from this format
                // call.
                final String text = String.format("%d%%", (int) ((float) progress / max * 100.0F));
                if (!TextUtils.isEmpty(text)) {
                    textPaint.setTextSize(textSize);
                    textPaint.setColor(textColor);
                    textPaint.getTextBounds(
                            String.valueOf(text), 0, text.length(),
                            textBounds
                    );
                    float textY = centerY;
                    // drawText takes a baseline y, so adding half the text height puts the text's
                    // middle near centerY.
                    textY = textY + textBounds.height() / 2F;
                    canvas.drawText(text, 0, text.length(), centerX, textY, textPaint);
                }
            }
        } else if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (drawable != null) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // Centers the drawable at its intrinsic size, then clamps each edge inside padding
            // plus strokeWidth; for example, a 300 px wide drawable in a 200 px view with stroke 4
            // and no padding goes from -50..250 to 4..196.
            int minLeft = (int) centerX - intrinsicWidth / 2;
            int minTop = (int) centerY - intrinsicHeight / 2;
            int maxRight = (int) centerX + intrinsicWidth / 2;
            int maxBottom = (int) centerY + intrinsicHeight / 2;
            if (minLeft < getPaddingLeft() + strokeWidth) {
                minLeft = (int) (getPaddingLeft() + strokeWidth);
            }
            if (minTop < getPaddingTop() + strokeWidth) {
                minTop = (int) (getPaddingTop() + strokeWidth);
            }
            if (maxRight > getWidth() - getPaddingRight() - strokeWidth) {
                maxRight = (int) (getWidth() - getPaddingRight() - strokeWidth);
            }
            if (maxBottom > getHeight() - getPaddingBottom() - strokeWidth) {
                maxBottom = (int) (getHeight() - getPaddingBottom() - strokeWidth);
            }
            drawable.setBounds(minLeft, minTop, maxRight, maxBottom);
        }
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // Expects the SavedState written by onSaveInstanceState; setProgress also triggers a
        // redraw.
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setProgress(ss.progress);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);
        // Only progress is saved; max, colors and style come from attributes and setters.
        ss.progress = progress;

        return ss;
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        centerX = w / 2F;
        centerY = h / 2F;
        // The smaller half-size keeps the circle inside the view; for example, a 300x200 view
        // gives center (150,100) and radius 100.
        radius = Math.min(centerX, centerY);
        updateCircleArc();

        // The inset comes after updateCircleArc, so the shader is built from the square before the
        // inset.
        arcBounds.inset(strokeWidth / 2F, strokeWidth / 2F);
    }

    public void setCap(Paint.Cap cap) {
        this.strokeCap = cap;
        progressPaint.setStrokeCap(cap);
        backgroundPaint.setStrokeCap(cap);
        invalidate();
    }

    /**
     * Sets whether the background is drawn only outside the progress part.
     *
     * @param drawBackgroundOutside should be draw to outside.
     */
    public void setDrawBackgroundOutsideProgress(final boolean drawBackgroundOutside) {
        this.drawBackgroundOutside = drawBackgroundOutside;
        invalidate();
    }

    public void setLineCount(final int lineCount) {
        this.lineCount = lineCount;
        invalidate();
    }

    public void setLineWidth(final float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setMax(final int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(final int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressBackgroundColor(final int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
        invalidate();
    }

    public void setProgressEndColor(final int endColor) {
        this.endColor = endColor;
        updateShader();
        invalidate();
    }

    public void setProgressFormatter(final ProgressFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public void setProgressStartColor(final int startColor) {
        this.startColor = startColor;
        updateShader();
        invalidate();
    }

    public void setProgressStrokeWidth(final float strokeWidth) {
        this.strokeWidth = strokeWidth;
        progressPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStrokeWidth(strokeWidth);
        updateCircleArc();
        // updateCircleArc first resets arcBounds from the center and radius, so repeated calls
        // inset once instead of shrinking further each time.
        arcBounds.inset(strokeWidth / 2, strokeWidth / 2);
        invalidate();
    }

    public void setProgressTextColor(final int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setProgressTextSize(final float textSize) {
        // The text size is applied to textPaint on each draw, so storing it here is enough.
        this.textSize = textSize;
        invalidate();
    }

    public void setShader(int shaderType) {
        this.shaderType = shaderType;
        updateShader();
        invalidate();
    }

    public void setStartDegree(final int startDegree) {
        this.startDegree = startDegree;
        invalidate();
    }

    public void setStyle(final int style) {
        this.style = style;
        progressPaint
                .setStyle(style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
        backgroundPaint
                .setStyle(this.style == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
        invalidate();
    }

    /**
     * Sets arcBounds to the square of side 2*radius around the center, then rebuilds the shader to
     * match.
     */
    private void updateCircleArc() {
        arcBounds.top = centerY - radius;
        arcBounds.bottom = centerY + radius;
        arcBounds.left = centerX - radius;
        arcBounds.right = centerX + radius;
        updateShader();
    }

    /**
     * Has no methods; onDraw only checks the formatter for null, so setting null hides the
     * percentage.
     */
    public interface ProgressFormatter {

    }

    /**
     * Rounds to the nearest pixel; for example, 4dp at density 2.625 gives 10.5, plus 0.5,
     * truncated to 11.
     */
    public static int dpToPx(final Context context, final float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static final class DefaultProgressFormatter
            implements ProgressFormatter {

        public DefaultProgressFormatter() {
        }
    }

    public static final class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public CircleProgressBar.SavedState createFromParcel(final Parcel source) {
                return new CircleProgressBar.SavedState(source);
            }

            @Override
            public CircleProgressBar.SavedState[] newArray(final int size) {
                return new CircleProgressBar.SavedState[size];
            }
        };

        public int progress;

        /**
         * Reads in the order writeToParcel writes: the superclass state first, then the progress
         * int.
         */
        SavedState(final Parcel in) {
            super(in);

            progress = in.readInt();
        }

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);

            out.writeInt(progress);
        }
    }
}

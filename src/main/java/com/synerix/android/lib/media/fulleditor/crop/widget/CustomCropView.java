package com.synerix.android.lib.media.fulleditor.crop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop window over the video. cropWindowHandler.rect is in video pixels (the source size),
 * drawn scaled to fit the view; it can be moved, resized at its corners, and held to a ratio.
 */
public class CustomCropView extends View {

    /** The crop window: rect within a width x height source. */
    public static class CropWindowHandler {
        public final RectF rect = new RectF();
        public float width;
        public float height;
        public float scaleX = 1f;
        public float scaleY = 1f;

        public RectF toRect() {
            return new RectF(rect);
        }
    }

    public final String logTag = "CustomCropView";
    public final CropWindowHandler cropWindowHandler = new CropWindowHandler();
    public final float[] boundPoints = new float[8];
    public final float[] rectPoints = new float[8];
    public final RectF srcRect = new RectF();
    public final RectF desRect = new RectF();
    public int sourceWidth;
    public int sourceHeight;
    public float widthScale = 1f;
    public float heightScale = 1f;
    public boolean cropWindowInitialized;
    public int lastRotateDegree = -1;
    public int ratioX = 1;
    public int ratioY = 1;
    public float targetAspectRatio = 1f;
    private boolean fixAspectRatio;
    private int extraOffset;
    private OnClickListener simpleClickListener;
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final float touchRadius;
    private int touchCorner = -1;
    private float lastX;
    private float lastY;
    private boolean moved;

    public CustomCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        touchRadius = 24 * getResources().getDisplayMetrics().density;
    }

    public boolean getFixAspectRatio() {
        return fixAspectRatio;
    }

    public int getAspectRatioX() {
        return ratioX;
    }

    public int getAspectRatioY() {
        return ratioY;
    }

    public void setAspectRatioX(int x) {
        ratioX = x;
        targetAspectRatio = ratioY > 0 ? (float) ratioX / ratioY : 1f;
    }

    public void setAspectRatioY(int y) {
        ratioY = y;
        targetAspectRatio = ratioY > 0 ? (float) ratioX / ratioY : 1f;
    }

    /** With a fixed ratio the window becomes the largest rect of that ratio centred in the old one. */
    public void setFixedAspectRatio(boolean fixed) {
        fixAspectRatio = fixed;
        if (fixed && cropWindowInitialized) {
            fitRatio(cropWindowHandler.rect);
            invalidate();
        }
    }

    public void initCropWindow() {
        cropWindowHandler.rect.set(0, 0, cropWindowHandler.width, cropWindowHandler.height);
        if (fixAspectRatio) fitRatio(cropWindowHandler.rect);
        cropWindowInitialized = true;
    }

    public RectF getCropWindowRect() {
        return new RectF(cropWindowHandler.rect);
    }

    /** Sets the window from a rect given as fractions of the source. */
    public void setCropRect(RectF fraction) {
        if (fraction == null) return;
        cropWindowHandler.rect.set(fraction.left * sourceWidth, fraction.top * sourceHeight,
                fraction.right * sourceWidth, fraction.bottom * sourceHeight);
        invalidate();
    }

    public void setExtraOffset(int offset) {
        extraOffset = offset;
    }

    public int getExtraOffset() {
        return extraOffset;
    }

    public void setOnSimpleClickListener(OnClickListener listener) {
        simpleClickListener = listener;
    }

    private void fitRatio(RectF rect) {
        if (targetAspectRatio <= 0 || rect.height() <= 0) return;
        float cx = rect.centerX();
        float cy = rect.centerY();
        float w = rect.width();
        float h = rect.height();
        if (w / h > targetAspectRatio) w = h * targetAspectRatio;
        else h = w / targetAspectRatio;
        rect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    private float scale() {
        if (sourceWidth <= 0 || sourceHeight <= 0) return 1f;
        return Math.min((float) getWidth() / sourceWidth, (float) getHeight() / sourceHeight);
    }

    private float offsetX() {
        return (getWidth() - sourceWidth * scale()) / 2;
    }

    private float offsetY() {
        return (getHeight() - sourceHeight * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceWidth <= 0 || sourceHeight <= 0) return;
        float s = scale();
        RectF r = new RectF(offsetX() + cropWindowHandler.rect.left * s, offsetY() + cropWindowHandler.rect.top * s,
                offsetX() + cropWindowHandler.rect.right * s, offsetY() + cropWindowHandler.rect.bottom * s);
        canvas.drawRect(0, 0, getWidth(), r.top, dimPaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, dimPaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, dimPaint);
        canvas.drawRect(r, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float s = scale();
        float x = (event.getX() - offsetX()) / s;
        float y = (event.getY() - offsetY()) / s;
        RectF rect = cropWindowHandler.rect;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] corners = {rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
                touchCorner = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(corners[2 * i] - x, corners[2 * i + 1] - y) * s <= touchRadius) touchCorner = i;
                }
                lastX = x;
                lastY = y;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                RectF next = new RectF(rect);
                if (touchCorner < 0) {
                    float dx = Math.max(-next.left, Math.min(x - lastX, sourceWidth - next.right));
                    float dy = Math.max(-next.top, Math.min(y - lastY, sourceHeight - next.bottom));
                    next.offset(dx, dy);
                } else {
                    float cx = Math.max(0, Math.min(x, sourceWidth));
                    float cy = Math.max(0, Math.min(y, sourceHeight));
                    if (touchCorner == 0 || touchCorner == 3) next.left = cx; else next.right = cx;
                    if (touchCorner < 2) next.top = cy; else next.bottom = cy;
                    if (fixAspectRatio) {
                        float h = next.width() / targetAspectRatio;
                        if (touchCorner < 2) next.top = next.bottom - h; else next.bottom = next.top + h;
                    }
                }
                if (next.width() > 0 && next.height() > 0 && next.top >= 0 && next.bottom <= sourceHeight) rect.set(next);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved && simpleClickListener != null) simpleClickListener.onClick(this);
                return true;
        }
        return super.onTouchEvent(event);
    }
}

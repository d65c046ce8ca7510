/*
 * One watermark overlay: a bitmap, a stacking layer, a rotation in degrees, a start and end time,
 * and a placement rectangle held as fractions of the frame. scaledRect turns those fractions into
 * pixel bounds once and caches the result. The bitmap, the ints and the fractional rectangle go
 * through a Parcel in a fixed order. The cached pixel rectangle is not written, so a copy rebuilt
 * from a Parcel computes its own.
 */
package app.editor.model;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.Utils;

public class WaterMarkInfo implements Parcelable {
    public static final Creator<WaterMarkInfo> CREATOR = new Creator<WaterMarkInfo>() {
        @Override
        public WaterMarkInfo createFromParcel(Parcel source) {
            return new WaterMarkInfo(source);
        }

        @Override
        public WaterMarkInfo[] newArray(int size) {
            return new WaterMarkInfo[size];
        }
    };
    public Bitmap bitmap;
    public int layer;
    public int degree;
    public int startTime;
    public int endTime;
    /**
     * scaledRect reads these edges as fractions of the frame width and height; for example, left
     * 0.25 on a 1280-wide frame maps to pixel 320.
     */
    public RectF rectF;
    public Rect cachedRect;

    public WaterMarkInfo() {
    }

    /**
     * Computes only on the first call. Later calls return the same Rect even with another width or
     * height, so a new frame size needs cachedRect reset to null first.
     */
    public Rect scaledRect(int width, int height) {
        if (this.cachedRect == null) {
            Rect rect = new Rect();
            this.cachedRect = rect;
            RectF source = this.rectF;
            // With no rectF, the cached Rect stays all zeros and is still returned on later calls.
            if (source != null) {
                // Each edge is scaled and truncated toward zero. For example, rectF (0.25, 0.5,
                // 0.75, 1.0) on a 1000×400 frame gives left 250, top 200, right 750, bottom 400.
                rect.left = (int) (source.left * ((float) width));
                this.cachedRect.right = (int) (this.rectF.right * ((float) width));
                this.cachedRect.top = (int) (this.rectF.top * ((float) height));
                this.cachedRect.bottom = (int) (this.rectF.bottom * ((float) height));
            }
        }
        return this.cachedRect;
    }

    @Override
    public String toString() {
        return Utils.newBuilderWith("WaterMarkInfo{rectF").append(this.rectF).append(", startTime").append(this.startTime).append(", endTime").append(this.endTime).append(", degree=").append(this.degree).append('}').toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in this same order. cachedRect is not written.
        dest.writeParcelable(this.bitmap, flags);
        dest.writeInt(this.layer);
        dest.writeInt(this.degree);
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
        dest.writeParcelable(this.rectF, flags);
    }

    public WaterMarkInfo(Parcel in) {
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.layer = in.readInt();
        this.degree = in.readInt();
        this.startTime = in.readInt();
        this.endTime = in.readInt();
        this.rectF = in.readParcelable(RectF.class.getClassLoader());
    }
}

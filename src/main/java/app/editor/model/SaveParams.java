/*
 * Mutable, parcelable bundle of output settings: the video and background-music sources, a
 * watermark resource id, a ratio value, a rotation and a list of text watermarks. The fields are
 * public and are filled by callers. writeToParcel and the Parcel constructor move them in one
 * fixed order, so an instance can be rebuilt from a Parcel.
 */
package app.editor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.util.Utils;

public class SaveParams implements Parcelable {
    public static final Creator<SaveParams> CREATOR = new Creator<SaveParams>() {
        @Override
        public SaveParams createFromParcel(Parcel source) {
            return new SaveParams(source);
        }

        @Override
        public SaveParams[] newArray(int size) {
            return new SaveParams[size];
        }
    };
    public DataSource video;
    public DataSource bgm;
    public int waterMaskResId;
    /**
     * Both default to 0 when an instance is built with the empty constructor.
     */
    public float ratioType = 0.0f;
    public int rotate = 0;
    public ArrayList<WaterMarkInfo> textList;

    public SaveParams() {
    }

    @Override
    public String toString() {
        return Utils.newBuilderWith("SaveParams{video=").append(video).append(", bgm=").append(bgm).append(", waterMaskResId=").append(waterMaskResId).append(", ratioType=").append(ratioType).append(", rotate=").append(rotate).append(", textList=").append(textList).append('}').toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The Parcel constructor must read in exactly this sequence; inserting or reordering a
        // write shifts every later read.
        parcel.writeParcelable(this.video, i);
        parcel.writeParcelable(this.bgm, i);
        parcel.writeInt(this.waterMaskResId);
        parcel.writeFloat(this.ratioType);
        parcel.writeInt(this.rotate);
        // A null list is written as a marker that createTypedArrayList turns back into null, so an
        // absent list stays absent.
        parcel.writeTypedList(this.textList);
    }

    public SaveParams(Parcel parcel) {
        // Both sources are read with DataSource's class loader, which resolves the class name that
        // writeParcelable recorded.
        this.video = parcel.readParcelable(DataSource.class.getClassLoader());
        this.bgm = parcel.readParcelable(DataSource.class.getClassLoader());
        this.waterMaskResId = parcel.readInt();
        this.ratioType = parcel.readFloat();
        this.rotate = parcel.readInt();
        this.textList = parcel.createTypedArrayList(WaterMarkInfo.CREATOR);
    }
}

/*
 * Immutable closed integer range that includes both ends and can travel through an Android Parcel.
 * The public constructor rejects a lower bound above the upper one. The Parcel constructor reads
 * the two ints back in write order and does not repeat that check.
 */
package app.editor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class IntRange implements Parcelable {
    public static final Parcelable.Creator<IntRange> CREATOR = new Parcelable.Creator<IntRange>() {
        @Override
        public IntRange createFromParcel(Parcel source) {
            return new IntRange(source);
        }

        @Override
        public IntRange[] newArray(int size) {
            return new IntRange[size];
        }
    };

    public final int lower;
    public final int upper;

    public IntRange(int lower, int upper) {
        int lowerValue = lower;
        this.lower = Objects.requireNonNull(Integer.valueOf(lowerValue), "lower must not be null");
        int upperValue = upper;
        this.upper = Objects.requireNonNull(Integer.valueOf(upperValue), "upper must not be null");
        // Equal bounds are allowed and give a one-value range such as [3, 3].
        if (lowerValue > upperValue) {
            throw new IllegalArgumentException("lower must be less than or equal to upper");
        }
    }

    /**
     * Both ends are inclusive: for [2, 5], the values 2 and 5 return true, while 1 and 6 return
     * false.
     */
    public boolean contains(int value) {
        Objects.requireNonNull(Integer.valueOf(value), "value must not be null");
        boolean withinUpper = true;
        boolean aboveLower = value >= this.lower;
        if (value > this.upper) {
            withinUpper = false;
        }
        return aboveLower && withinUpper;
    }

    @Override
    public String toString() {
        // Prints as "[2, 5]" for lower 2 and upper 5.
        return String.format("[%s, %s]", Integer.valueOf(this.lower), Integer.valueOf(this.upper));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor: lower first, then upper.
        dest.writeInt(this.lower);
        dest.writeInt(this.upper);
    }

    public IntRange(Parcel in) {
        this.lower = in.readInt();
        this.upper = in.readInt();
    }
}

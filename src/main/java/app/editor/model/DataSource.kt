/*
 * Parcelable description of one media input for saving: its Uri, volume, kept ranges, crop rect
 * and label. writeToParcel and createFromParcel must handle the fields in the same order, because
 * a Parcel is read back by position.
 */
package app.editor.model

import android.graphics.RectF
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

open class DataSource : Parcelable {
    var uri: Uri? = null
    var volume: Float = 1f
    var clips: List<IntRange>? = null
    var clipRect: RectF? = null
    var label: String? = null

    /**
     * The label is left out of this text.
     */
    override fun toString(): String {
        return buildString {
            append("DataSource{")
            append("uri=")
            append(uri)
            append(", volume=")
            append(volume)
            append(", clip=")
            append(clips)
            append(", clipRect=")
            append(clipRect)
            append('}')
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeFloat(volume)
        // A null list is written as a count of -1 and read back as null by createTypedArrayList;
        // IntRange must be Parcelable through its CREATOR.
        parcel.writeTypedList(clips)
        parcel.writeParcelable(clipRect, flags)
        parcel.writeString(label)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the platform finds the static field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<DataSource> {
        override fun createFromParcel(parcel: Parcel): DataSource {
            val dataSource = DataSource()
            dataSource.uri = parcel.readParcelable(Uri::class.java.classLoader)
            dataSource.volume = parcel.readFloat()
            dataSource.clips = parcel.createTypedArrayList(IntRange.CREATOR)
            dataSource.clipRect = parcel.readParcelable(RectF::class.java.classLoader)
            dataSource.label = parcel.readString()
            return dataSource
        }

        override fun newArray(size: Int): Array<DataSource?> {
            return arrayOfNulls(size)
        }
    }
}

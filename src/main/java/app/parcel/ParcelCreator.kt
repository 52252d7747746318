package app.parcel

import android.os.Parcel
import android.os.Parcelable
import com.zenlenex.db.auth.AuthEntry

/**
 * Parcelable creator of [AuthEntry] (kind 11, the only kind in use). Reads the 13 fields in the
 * order AuthEntry.writeToParcel writes them.
 */
class ParcelCreator(private val kind: Int) : Parcelable.Creator<AuthEntry> {
    override fun createFromParcel(parcel: Parcel): AuthEntry = AuthEntry(
        id = parcel.readString()!!,
        type = parcel.readString()!!,
        secret = parcel.readString()!!,
        digits = parcel.readInt(),
        period = parcel.readInt(),
        counter = parcel.readLong(),
        issuer = parcel.readString(),
        label = parcel.readString(),
        algorithm = parcel.readString(),
        tags = parcel.readString()!!,
        group = parcel.readString()!!,
        updatedAt = parcel.readLong(),
        isDeleted = parcel.readInt(),
    )

    override fun newArray(size: Int): Array<AuthEntry?> = arrayOfNulls(size)
}

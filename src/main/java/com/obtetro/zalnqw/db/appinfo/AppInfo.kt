/*
 * Describes an app or website entry by name, link, icon and package id, and makes it Parcelable.
 * The Parcel constructor reads the four strings in the order writeToParcel writes them and throws
 * if any slot is null.
 */
package com.obtetro.zalnqw.db.appinfo

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class AppInfo(
    var appName: String,
    var website: String,
    var icon: String,
    var packageId: String,
): Parcelable {
    @SuppressWarnings("unchecked")
    constructor(parcel: Parcel) : this(
        parcel.readString()!!, parcel.readString()!!,
        parcel.readString()!!, parcel.readString()!!
    )
    override fun describeContents(): Int = 0
    /**
     * This write order is the contract that the Parcel constructor depends on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appName)
        parcel.writeString(website)
        parcel.writeString(icon)
        parcel.writeString(packageId)
    }

    /**
     * Parcelable static object initializer
     */
    companion object CREATOR: Parcelable.Creator<AppInfo> {
        override fun createFromParcel(parcel: Parcel): AppInfo = AppInfo(parcel)

        override fun newArray(size: Int): Array<AppInfo?> = arrayOfNulls(size)
    }
}

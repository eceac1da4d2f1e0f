/*
 * Stores a longitude and latitude pair that can be sent through a Parcel or turned into an Android
 * Location.
 */
package com.valvario.tradenet.v3.bean

import android.location.Location
import android.location.LocationManager
import android.os.Parcel
import android.os.Parcelable

class Coordinate(val longitude: Double, val latitude: Double) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble()) {
    }

    /**
     * The Location is tagged with the passive provider. Only longitude and latitude are set, and
     * every other Location field keeps its default.
     */
    fun toLocationClass(): Location {
        val location = Location(LocationManager.PASSIVE_PROVIDER)
        location.longitude = longitude
        location.latitude = latitude
        return location
    }

    /**
     * Longitude is written first and latitude second, matching the argument order that the parcel
     * constructor passes to the primary constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(longitude)
        parcel.writeDouble(latitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Coordinate> {
        override fun createFromParcel(parcel: Parcel): Coordinate {
            return Coordinate(parcel)
        }

        override fun newArray(size: Int): Array<Coordinate?> {
            return arrayOfNulls(size)
        }
    }

}

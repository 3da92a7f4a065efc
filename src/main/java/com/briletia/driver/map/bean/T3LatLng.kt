/*
 * A Parcelable latitude/longitude pair that writes and reads its two doubles in the same order,
 * compares them by bit pattern and prints them as "lat,lng".
 */
package com.briletia.driver.map.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 地图经纬度描述数据类型
 */
class T3LatLng: Parcelable {
    var latitude: Double
    var longitude: Double
    constructor(latitude: Double, longitude: Double) : super() {
        this.latitude = latitude
        this.longitude = longitude
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        // Bitwise comparison treats NaN as equal to NaN and 0.0 as different from -0.0, which
        // matches Double.hashCode, so equal points hash alike.
        return this === other || other is T3LatLng && java.lang.Double.doubleToLongBits(this.latitude) == java.lang.Double.doubleToLongBits(other.latitude) && java.lang.Double.doubleToLongBits(this.longitude) == java.lang.Double.doubleToLongBits(other.longitude)
    }

    override fun hashCode(): Int {
        return 31 * latitude.hashCode() + longitude.hashCode()
    }

    override fun toString(): String {
        return "$latitude,$longitude"
    }

    /**
     * Latitude must be written before longitude because the Parcel constructor reads them back in
     * that order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(this.latitude)
        dest.writeDouble(this.longitude)
    }

    protected constructor(parcel: Parcel) {
        this.latitude = parcel.readDouble()
        this.longitude = parcel.readDouble()
    }

    companion object CREATOR : Parcelable.Creator<T3LatLng> {
        override fun createFromParcel(parcel: Parcel): T3LatLng = T3LatLng(parcel)

        override fun newArray(size: Int): Array<T3LatLng?> = arrayOfNulls(size)
    }

}

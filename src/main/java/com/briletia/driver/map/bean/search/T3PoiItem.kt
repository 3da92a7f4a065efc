/*
 * Holds one place-search result and lets it travel between Android components as a Parcel. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order, because a
 * Parcel holds no field names and each read takes whatever the next write put there. CREATOR is
 * what the platform uses to rebuild items and arrays from a Parcel.
 */
package com.briletia.driver.map.bean.search

import android.os.Parcel
import android.os.Parcelable
import com.briletia.driver.map.bean.T3LatLng

class T3PoiItem() : Parcelable {
    var poiId: String? = null
    var title: String? = null
    var cityName: String? = null
    var cityCode: String? = null
    var adName: String? = null
    var adCode: String? = null
    var snippet: String? = null
    var distance: Int = 0
    var direction: String? = null
    var latLng: T3LatLng? = null
    var enter: T3LatLng? = null
    var exit: T3LatLng? = null
    /**
     * Only children is left out of the parcel, so an item rebuilt from a Parcel has children null.
     */
    var children: List<T3ChildPoiItem>? = null

    /**
     * Reads fields back in exactly the order writeToParcel wrote them, for example cityCode before
     * cityName.
     */
    constructor(parcel: Parcel) : this() {
        adName = parcel.readString()
        adCode = parcel.readString()
        cityCode = parcel.readString()
        cityName = parcel.readString()
        poiId = parcel.readString()
        distance = parcel.readInt()
        title = parcel.readString()
        snippet = parcel.readString()
        // Each nullable T3LatLng is read with its own class loader, matching the writeParcelable
        // calls that store null or the object.
        latLng = parcel.readParcelable(T3LatLng::class.java.classLoader)
        enter = parcel.readParcelable(T3LatLng::class.java.classLoader)
        exit = parcel.readParcelable(T3LatLng::class.java.classLoader)
        direction = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(adName)
        dest.writeString(adCode)
        dest.writeString(cityCode)
        dest.writeString(cityName)
        dest.writeString(poiId)
        dest.writeInt(distance)
        dest.writeString(title)
        dest.writeString(snippet)
        dest.writeParcelable(latLng, flags)
        dest.writeParcelable(enter, flags)
        dest.writeParcelable(exit, flags)
        dest.writeString(direction)
    }

    companion object CREATOR : Parcelable.Creator<T3PoiItem> {
        override fun createFromParcel(parcel: Parcel): T3PoiItem {
            return T3PoiItem(parcel)
        }

        override fun newArray(size: Int): Array<T3PoiItem?> {
            return arrayOfNulls(size)
        }
    }
}

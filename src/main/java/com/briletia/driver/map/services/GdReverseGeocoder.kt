/*
 * Reverse geocodes a coordinate synchronously with the AMap GeocodeSearch client and maps the
 * answer to a T3Address. Its address field is a shortened form of the formatted address, and
 * onResult gets null when no address is returned.
 */
package com.briletia.driver.map.services

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.briletia.driver.map.bean.T3Address

class GdReverseGeocoder : ReverseGeocoder {
    @Throws(AMapException::class)
    override fun reverseGeocode(
        context: Context,
        latitude: Double,
        longitude: Double,
        radius: Int,
        onResult: (T3Address?) -> Unit
    ) {
        val geocoder = GeocodeSearch(context)
        val latLonPoint = LatLonPoint(latitude, longitude)
        val rq: RegeocodeQuery = RegeocodeQuery(latLonPoint, radius.toFloat(), "autonavi")
        val t3RegeocodeAddress = geocoder.getFromLocation(rq)

        if (t3RegeocodeAddress != null) {
            val t3Address = T3Address()
            t3Address.apply {
                this.latitude = latitude
                this.longitude = longitude
                this.cityCode = t3RegeocodeAddress.cityCode
                this.city = t3RegeocodeAddress.city
                this.areaCode = t3RegeocodeAddress.adCode
                this.fullAddress = t3RegeocodeAddress.formatAddress

                // Removes the first occurrence of the province, city and district names, each used
                // as a regex pattern. A formatted address made of province P, city C, district D,
                // township T and street S becomes T followed by S. If that is longer than 9
                // characters, it becomes only S.
                var gdAddr = t3RegeocodeAddress.formatAddress
                gdAddr = gdAddr.replaceFirst(t3RegeocodeAddress.province.toRegex(), "")
                gdAddr = gdAddr.replaceFirst(t3RegeocodeAddress.city.toRegex(), "")
                gdAddr = gdAddr.replaceFirst(t3RegeocodeAddress.district.toRegex(), "")
                if (gdAddr.length > 9) {
                    //地址过长时剥离街道
                    gdAddr = gdAddr.replaceFirst(t3RegeocodeAddress.township.toRegex(), "")
                }

                address = gdAddr
            }

            onResult(t3Address)
        } else
            onResult(null)
    }
}

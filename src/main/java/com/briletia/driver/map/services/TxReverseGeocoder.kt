/*
 * Reverse geocodes a coordinate asynchronously with the Tencent location search SDK.
 * reverseGeocode creates a TencentSearch with a key and a Geo2AddressParam. ReverseGeocodeCallback
 * later maps the Geo2AddressResultObject into a T3Address, or logs the failure and passes null to
 * onResult.
 */
package com.briletia.driver.map.services

import android.content.Context
import com.briletia.driver.map.bean.T3Address
import com.briletia.driver.map.utils.Logger
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.Geo2AddressParam
import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class TxReverseGeocoder : ReverseGeocoder {
    /**
     * Holds the queried latitude and longitude so the T3Address it produces carries the requested
     * coordinate rather than one read from the response.
     */
    class ReverseGeocodeCallback(
        private val latitude: Double,
        private val longitude: Double,
        private val onResult: (T3Address?) -> Unit
    ) :
        HttpResponseListener<BaseObject> {
        override fun onSuccess(statusCode: Int, response: BaseObject?) {
            // A null response is handled as a failure, so onResult receives null.
            if (response == null) {
                onFailure(statusCode, "arg1 is null", null)
                return
            }

            val data = response as Geo2AddressResultObject
            Logger.logDebug(
                TAG, "逆地址解析" + "地址：${data.result.address}".trimIndent()
            )


            val t3Address = T3Address()
            t3Address.apply {
                this.latitude = this@ReverseGeocodeCallback.latitude
                this.longitude = this@ReverseGeocodeCallback.longitude
                // The city code, city and area code all come from the response's ad_info block.
                this.cityCode = data.result.ad_info.city_code
                this.city = data.result.ad_info.city
                this.areaCode = data.result.ad_info.adcode
                this.fullAddress = data.result.address
                // Unlike the AMap geocoder, address here is the full address unchanged, the same
                // value as fullAddress.
                this.address = data.result.address
            }

            onResult(t3Address)
        }

        override fun onFailure(statusCode: Int, msg: String, throwable: Throwable?) {
            Logger.logError(TAG, "error code:$statusCode, msg:$msg")
            onResult(null)
        }
    }

    companion object {
        const val TAG = "TXReGeoSearch"
    }


    /**
     * 逆地址解析
     */
    override fun reverseGeocode(
        context: Context,
        latitude: Double, longitude: Double, radius: Int,
        onResult: (T3Address?) -> Unit
    ) {
        val lbssearch = TencentSearch(context.applicationContext, "YOUR_TENCENT_MAP_KEY")
        val param = Geo2AddressParam(LatLng(latitude, longitude))
        lbssearch.geo2address(param, ReverseGeocodeCallback(latitude, longitude, onResult))
    }

}
